/*
 * Dialog that lists friends in two tabs, registered game friends and invitable friends, and loads
 * them page by page. Selecting a tab clears state and calls RefreshListData, whose SDK callback
 * appends profiles to the shared FriendsInfo. On the first page it then asks a configured server,
 * on a pool thread, which friends were already invited or given presents. Results reach the main
 * thread as UIHandler messages: a server reply creates the FriendsListAdapter, later pages only
 * refresh it, and an empty page stops loading. Scrolling to the last row while isCanLoad is set
 * requests the next page.
 */
package com.lk.kakao.friends;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.kakaogame.KGKakaoProfile;
import com.kakaogame.KGPlayer;
import com.kakaogame.KGResult;
import com.kakaogame.KGResultCallback;
import com.kakaogames.lmzgplay.R;
import com.lk.kakao.KakaoApplication;
import com.lk.kakao.friends.util.AssetsHelper;
import com.lk.kakao.friends.util.HttpUtils;
import com.lk.kakao.friends.util.ThreadPoolManager;
import com.lk.kakao.friends.util.ToolsUtils;
import com.lk.kakao.friends.util.UIThread;
import com.taltevel.channel.external.ExternalListener;
import com.taltevel.helper.utils.Helper;
import com.taltevel.helper.utils.Logger;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FriendsDialog extends Dialog implements AbsListView.OnScrollListener {

    /**
     * Background callbacks send these codes to UIHandler, so that changes to the list and adapter
     * happen on the main thread.
     */
    public static final int MSG_CHECK_PRESENT_SUCCESS = 1;

    public static final int MSG_CHECK_INVITE_SUCCESS = 2;

    public static final int MSG_LOADING_MORE_FRIENDS_INFO = 3;

    public static final int MSG_NO_MORE_FRIEND = 4;

    private final Activity mContext;

    /**
     * Chooses which tab onCreate checks first: true selects the registered friends tab.
     */
    private final boolean isGameFriends;

    private ImageButton kakao_close_btn;
    private RadioGroup friends_type_group;
    private RadioButton kakao_friends_btn;
    private RadioButton app_friends_btn;
    private FriendsListAdapter.FriendType mFriendType;

    /**
     * Created lazily on the first request and reused across tabs; clean empties it rather than
     * replacing it.
     */
    private FriendsInfo friendsInfo = null;

    private ListView listView;

    private FriendsListAdapter adapter = null;

    /**
     * Guards against duplicate page requests. It is cleared when a page is requested and set again
     * when that page arrives. After an empty page it stays false until clean resets it.
     */
    private boolean isCanLoad = true;

    /**
     * Offset of the next page; each scroll-triggered load advances it by limit, e.g. 0, 20, 40.
     */
    private int index = 0;
    private int limit = 20;
    private ExternalListener.InviteAndSendGiftsListener mInviteAndSendGiftsListener;

    public FriendsDialog(Activity context, boolean isGameFriends, ExternalListener.InviteAndSendGiftsListener l) {
        super(context, ToolsUtils.getResId(context, "FriendsListTheme", "style"));
        mContext = context;
        this.isGameFriends = isGameFriends;
        mInviteAndSendGiftsListener = l;
        Logger.d("FriendsDialog construct isGameFriends="+isGameFriends);
    }

    /**
     * Attaches the adapter only when its type matches the selected tab, so a server reply built
     * for another tab is not shown.
     */
    private void updateListView() {
        if (null != adapter && mFriendType == adapter.getAdapterType()) {
            listView.setAdapter(adapter);
        }
    }

    /**
     * Bound to the main looper, so its messages run on the UI thread even when they are sent from
     * SDK callbacks or from the pool thread in requestServer.
     */
    Handler UIHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_LOADING_MORE_FRIENDS_INFO: {
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    // Paging is re-enabled only after the page is shown, so onScrollStateChanged
                    // cannot fire a second request in the meantime.
                    isCanLoad = true;
                    break;
                }
                case MSG_CHECK_PRESENT_SUCCESS: {
                    List<String> presentFriends = (List<String>) msg.obj;
                    // The first server reply builds the adapter from the list held in friendsInfo
                    // plus the already-presented IDs. A reply that arrives when an adapter already
                    // exists only refreshes it, and its IDs are not used.
                    if (adapter == null) {
                        adapter = new FriendsListAdapter(mContext, FriendsListAdapter.FriendType.REGISTERED,
                                friendsInfo.getFriendInfoList(), presentFriends, mInviteAndSendGiftsListener);
                        updateListView();
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                    break;
                }
                case MSG_CHECK_INVITE_SUCCESS: {
                    List<String> inviteFriends = (List<String>) msg.obj;
                    if (adapter == null) {
                        adapter = new FriendsListAdapter(mContext, FriendsListAdapter.FriendType.INVITEBLE,
                                friendsInfo.getFriendInfoList(), inviteFriends, mInviteAndSendGiftsListener);
                        updateListView();
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                    break;
                }
                case MSG_NO_MORE_FRIEND:
                    // Stops further page requests until clean resets the flag on the next tab
                    // change.
                    isCanLoad = false;
                    UIThread.showToast(mContext, "lk_kakao_no_more_friend");
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(false);
        // requestWindowFeature must run before setContentView, which is why it comes before the
        // layout is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        // The dialog size is a fraction of the screen: a 1080 by 1920 display gives 810 by 1536
        // pixels.
        int width = dm.widthPixels * 3 / 4;
        int height = dm.heightPixels * 4 / 5;

        View layout = getLayoutInflater().inflate(ToolsUtils.getResId(mContext, "lk_kakao_friends_list", "layout"), null);
        setContentView(layout, new ViewGroup.LayoutParams(width, height));

        // Views are found by tag, not by id, so the layout must set these tags.
        kakao_close_btn = (ImageButton) layout.findViewWithTag("lk_kakao_close");
        kakao_close_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        kakao_friends_btn = (RadioButton) layout.findViewWithTag("lk_kakao_friends_kakao");
        app_friends_btn = (RadioButton) layout.findViewWithTag("lk_kakao_friends_app");
        friends_type_group = (RadioGroup) (layout.findViewWithTag("lk_kakao_friends_type"));
        // Registered before a button is checked at the end of onCreate, so that initial check
        // fires this listener and loads the first page.
        friends_type_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                Logger.d("onCheckedChanged checkedId="+checkedId+", lk_kakao_frineds_app="+R.id.lk_kakao_friends_app
                +", lk_kakao_friends_kakao="+R.id.lk_kakao_friends_kakao);

                // Tab ids are resolved by name at runtime and compared with checkedId; a missing
                // name resolves to 0, which matches no button.
                if (checkedId == getResId("lk_kakao_friends_app", "id")) {
                    mFriendType = FriendsListAdapter.FriendType.REGISTERED;
                    // clean resets index to 0 before the call, so every tab switch requests the
                    // first page and runs the server check.
                    clean();
                    requestRegisteredFriends(index, limit, true);
                } else if (checkedId == getResId("lk_kakao_friends_kakao", "id")) {
                    mFriendType = FriendsListAdapter.FriendType.INVITEBLE;
                    clean();
                    requestInvitableFriends(index, limit, true);
                } else {
                    Logger.d("Not find tab id. checkedId="+checkedId+"app_friends_id="+getResId("lk_kakao_friends_app",
                            "id")+", kakao_friends_id="+getResId("lk_kakao_friends_kakao", "id"));
                }
            }
        });

        listView = (ListView) layout.findViewWithTag("lk_kakao_friends_list");
        listView.setOnScrollListener(this);
        if (isGameFriends) {
            Logger.d("Set checked for app_friends.");
            app_friends_btn.setChecked(true);
        } else {
            Logger.d("Set checked for kakao_friends.");
            kakao_friends_btn.setChecked(true);
        }
    }

    private int visibleLastIndex = 0;

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (null == adapter) {
            return;
        }
        // E.g. with 21 items the last index is 20; if the first visible row is 15 and 6 rows are
        // visible, onScroll also gives 20, so a load starts once scrolling stops.
        int itemsLastIndex = adapter.getCount() - 1;
        int lastIndex = itemsLastIndex;
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            if (visibleLastIndex == lastIndex) {
                if (isCanLoad) {
                    Logger.i("loading...");
                    // Cleared before the request so that further idle events at the bottom do not
                    // start another load; UIHandler sets it back.
                    isCanLoad = false;
                    index += limit;
                    if (adapter.getAdapterType() == FriendsListAdapter.FriendType.REGISTERED) {
                        // false skips the server check, so this page only appends rows and sends a
                        // refresh or no-more message.
                        requestRegisteredFriends(index, limit, false);
                    } else if (adapter.getAdapterType() == FriendsListAdapter.FriendType.INVITEBLE) {
                        requestInvitableFriends(index, limit, false);
                    } else {
                        Logger.d("No friends type !");
                    }
                }
            }
        }
    }

    /**
     * Resets paging and drops the old adapter and its rows, so the next tab starts from offset 0
     * with a new adapter.
     */
    private void clean(){
        index = 0;
        isCanLoad = true;
        if (null != adapter) {
            adapter.clear();
            adapter = null;
            listView.setAdapter(null);
        }
        if (null != friendsInfo) {
            friendsInfo.clear();
        }
    }

    /**
     * offset and limit are passed on, but the registered path of RefreshListData does not use
     * them.
     */
    private void requestRegisteredFriends(int offset, int limit, boolean isCheckTotalCount) {
        if (null == friendsInfo) {
            friendsInfo = new FriendsInfo();
        }
        RefreshListData(offset, limit, isCheckTotalCount, false);
        Logger.d("Request registered friends from kakao API.");
    }

    private void requestInvitableFriends(int offset, int limit, boolean isCheckTotalCount) {
        Logger.d("requestInvitableFriends ->offset :" +offset+"limit" +limit);

        if (null == friendsInfo) {
            friendsInfo = new FriendsInfo();
        }
        RefreshListData(offset, limit, isCheckTotalCount, true);
    }

    /**
     * isSyncData is true only for a first page, whose result triggers the server check that
     * creates the adapter. isInvite picks between the paged invitable-friends call and the whole
     * friend-player list.
     */
    public void RefreshListData(int offset, int limit, final boolean isSyncData, final boolean isInvite) {
        if (isInvite) {
            // Loads one page of invitable profiles at offset and limit; the callback appends it to
            // friendsInfo. A failure is only logged.
            KGKakaoProfile.loadInvitableFriendProfiles(-1, offset, limit, new KGResultCallback<KGKakaoProfile.KGKakaoFriendsResponse>() {
                @Override
                public void onResult(KGResult<KGKakaoProfile.KGKakaoFriendsResponse> result) {
                    if (result.isSuccess()) {
                        Logger.i("FriendsDialog RefreshListData :: isSuccess: ");
                        KGKakaoProfile.KGKakaoFriendsResponse content = result.getContent();
                        friendsInfo.merge(content.getFriendList());
                        Logger.i("FriendsDialog friendsInfo :: isSuccess: ", friendsInfo.getTotalCount() + "");
                        int count = content.getTotalCount();
                        // isInvite is always true in this branch, so the invited check runs. A
                        // later page with no profiles marks the end of the list.
                        if (isSyncData) {
                            if (isInvite) {
                                getAlreadyInvitedFriendsId();
                            } else {
                                getAlreadyPresentFriendsId();
                            }
                        }else {
                            if (content.getFriendList().size() == 0) {
                                UIHandler.obtainMessage(MSG_NO_MORE_FRIEND).sendToTarget();
                            }else {
                                UIHandler.obtainMessage(MSG_LOADING_MORE_FRIENDS_INFO).sendToTarget();
                            }

                        }
                    }else {

                        Logger.i("FriendsDialog RefreshListData :: onFailure: ");
                    }
                }
            });

        } else {
            KGPlayer.loadFriendPlayers(new KGResultCallback<List<KGPlayer>>() {
                @Override
                public void onResult(final KGResult<List<KGPlayer>> result) {
                    if (result.isSuccess()) {
                        List<KGPlayer> kgPlayerList = result.getContent();
                        // The friend players come whole, not in pages: only those past the ones shown are new.
                        kgPlayerList = kgPlayerList.subList(Math.min(friendsInfo.getTotalCount(), kgPlayerList.size()),
                                kgPlayerList.size());
                        // E.g. with 20 profiles held and 35 players returned, subList(20, 35)
                        // gives the 15 new ones. If the list has not grown, the slice is empty and
                        // MSG_NO_MORE_FRIEND follows.
                        List<KGKakaoProfile> kakaoFriendsList = new ArrayList<KGKakaoProfile>();
                        for (KGPlayer player : kgPlayerList) {
                            kakaoFriendsList.add((KGKakaoProfile)player.getIdpProfile());
                        }

                        friendsInfo.merge(kakaoFriendsList);

                        // On a first page both the server check and a refresh or no-more message
                        // are sent; the refresh does nothing while the adapter is still null.
                        if (isSyncData) {
                            if (isInvite) {
                                getAlreadyInvitedFriendsId();
                            } else {
                                getAlreadyPresentFriendsId();
                            }
                        }

                        if (kakaoFriendsList.size() == 0) {
                            UIHandler.obtainMessage(MSG_NO_MORE_FRIEND).sendToTarget();
                        }else {
                            UIHandler.obtainMessage(MSG_LOADING_MORE_FRIENDS_INFO).sendToTarget();
                        }
                    }
                }
            });
       }
    }

    /**
     * Builds a JSON body with the player's UUID and an MD5 signature of the UUID followed by the
     * configured sign.key, Base64-encodes it, and posts it to the invited-friends URL. JSON or
     * encoding errors are only printed, so no message is sent and no adapter is built.
     */
    private void getAlreadyInvitedFriendsId() {
        JSONObject json = new JSONObject();
        try {
            String uid = String.valueOf(KakaoApplication.getCurrentUserProfile().getUUID());
            json.put("uid", uid);
            String sign = AssetsHelper.getProperty("sign.key");
            json.put("sign", Helper.MD5.getMD5(new StringBuilder(uid).append(sign).toString()));
            Logger.d("json=" + json.toString());
            // Base64.DEFAULT wraps long output and ends it with a newline, so the body sent can
            // span several lines.
            String param = Base64.encodeToString(json.toString().getBytes("utf-8"), Base64.DEFAULT);
            String url = AssetsHelper.getProperty("check.invited.friends.list.url");
            Logger.d("check.invited.friends.list.url=" + url);
            requestServer(url, param, FriendsListAdapter.FriendType.INVITEBLE);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same request as getAlreadyInvitedFriendsId plus a kakaoFriendsInfo flag, sent to the
     * presented-friends URL; the reply is handled as the REGISTERED case.
     */
    private void getAlreadyPresentFriendsId() {
        JSONObject json = new JSONObject();
        try {
            String uid = String.valueOf(KakaoApplication.getCurrentUserProfile().getUUID());
            json.put("uid", uid);
            json.put("kakaoFriendsInfo", "true");
            String sign = AssetsHelper.getProperty("sign.key");
            String s = Helper.MD5.getMD5(new StringBuilder(uid).append(sign).toString());
            Logger.d("sign=" + s);
            json.put("sign", s);
            Logger.d("json=" + json.toString());
            String param = Base64.encodeToString(json.toString().getBytes("utf-8"), Base64.DEFAULT);
            String url = AssetsHelper.getProperty("check.presented.friends.list.url");
            Logger.d("check.presented.friends.list.url=" + url);
            requestServer(url, param, FriendsListAdapter.FriendType.REGISTERED);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs the blocking POST on the shared pool so that it stays off the main thread; the parsed
     * IDs go back through UIHandler.
     */
    private void requestServer(final String url, final String data, final FriendsListAdapter.FriendType type) {
        ThreadPoolManager.EXECUTOR.execute(new Runnable() {

            @Override
            public void run() {
                String result = HttpUtils.requestPost(url, data);
                Logger.i("result=" + result);
                try {
                    JSONObject response = new JSONObject(result);
                    // optInt gives 0 when code is missing, which falls through to the failure
                    // toast; only 1 counts as success.
                    int code = response.optInt("code");
                    if (code == 1) {
                        if (type == FriendsListAdapter.FriendType.INVITEBLE) {
                            Message msg = UIHandler.obtainMessage(MSG_CHECK_INVITE_SUCCESS);
                            msg.obj = formatInviteList(response.optString("kakaoFriendsInfo"));
                            UIHandler.sendMessage(msg);
                        } else {
                            Message msg = UIHandler.obtainMessage(MSG_CHECK_PRESENT_SUCCESS);
                            // Registered replies carry a data array of objects whose user_id
                            // fields are the presented friends.
                            JSONArray presentFriends = response.optJSONArray("data");
                            List<String> data = new LinkedList<String>();
                            for (int i = 0; i < presentFriends.length(); ++i) {
                                data.add(presentFriends.optJSONObject(i).optString("user_id"));
                            }
                            msg.obj = data;
                            UIHandler.sendMessage(msg);
                        }
                    } else if (code == -404) {
                        UIThread.showToast(mContext, "lk_kakao_obtain_info_failed_because_network");
                    } else {
                        Logger.d("Request server failed !");
                        UIThread.showToast(mContext, "lk_kakao_obtain_info_failed_because_network");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Parses a bracketed list of quoted IDs by trimming one character from each end of the whole
     * string and of each comma-separated item, e.g. ["a1","b2"] gives a1 and b2. Items must have
     * no spaces around the commas. An input of two characters or fewer, such as [], yields an
     * empty list.
     */
    private List<String> formatInviteList(String data) {
        List<String> inviteFriendsId = new LinkedList<String>();
        if (TextUtils.isEmpty(data) || data.length() <= 2) {
            return inviteFriendsId;
        }
        data = data.substring(1, data.length() - 1);
        String[] elems = data.split(",");
        for (int i = 0; i < elems.length; ++i) {
            String uid = elems[i];
            inviteFriendsId.add(uid.substring(1, uid.length() - 1));
        }
        return inviteFriendsId;
    }

    /**
     * Resources.getIdentifier returns 0 when the name is not found in the app package.
     */
    private int getResId(String resName, String type) {
        return mContext.getResources().getIdentifier(resName, type, mContext.getPackageName());
    }

}
