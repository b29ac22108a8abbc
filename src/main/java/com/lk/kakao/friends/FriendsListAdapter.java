/*
 * Backs a list of friend profiles where each row shows a thumbnail, a nickname and one action
 * button whose meaning depends on the adapter's type: invite for INVITEBLE, present for
 * REGISTERED. A click first checks that the friend accepts messages, then sends a template message
 * through KGKakaoTalkMessage. On success the friend's key is added to the shared done-list, and
 * postFriendsInfo posts a signed, Base64-encoded JSON body on a background executor to a URL read
 * from asset properties. The server's JSON "code" then drives the listener: 1 reports success,
 * -1100 shows a limit toast, and any other value reports failure.
 */
package com.lk.kakao.friends;

import android.app.Activity;
import android.content.Context;
import android.util.ArrayMap;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.kakaogame.KGKakaoInvitation;
import com.kakaogame.KGKakaoProfile;
import com.kakaogame.KGKakaoTalkMessage;
import com.kakaogame.KGLocalPlayer;
import com.kakaogame.KGPlayer;
import com.kakaogame.KGResult;
import com.kakaogame.KGResultCallback;
import com.lk.kakao.KakaoApplication;
import com.lk.kakao.friends.util.AssetsHelper;
import com.lk.kakao.friends.util.HttpUtils;
import com.lk.kakao.friends.util.ThreadPoolManager;
import com.lk.kakao.friends.util.UIThread;
import com.lk.kakao.widget.CircleImageView;
import com.taltevel.channel.external.ExternalListener;
import com.taltevel.helper.utils.Helper;
import com.taltevel.helper.utils.Logger;
import com.taltevel.helper.utils.User;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FriendsListAdapter extends BaseAdapter {
	/**
	 * Used for resource lookups by name and for toasts.
	 */
	private Activity mContext;
	/**
	 * Fixed at construction; it picks the button label, the key checked per row and the send path
	 * on click.
	 */
	private FriendType mType;
	private List<KGKakaoProfile> items = null;
	/**
	 * Holds UUIDs for invites and player-id strings for presents in one list; the caller's list is
	 * kept by reference and appended to from message callbacks, so the caller sees the additions.
	 */
	private List<String> mYetOprations; // 已经邀请或赠送的好友
	/**
	 * Filled only by TestLoadReceivers, as is mInvitedUuids; an entry here disables a row's button
	 * just as mYetOprations does.
	 */
	private List<String> mJoinedPlayerIds = new ArrayList<String>();
	private List<String> mInvitedUuids = new ArrayList<String>();
	private ExternalListener.InviteAndSendGiftsListener mInviteAndSendGiftsListener;

	public FriendsListAdapter(Activity context, FriendType type,
			List<KGKakaoProfile> items, List<String> mYetOprations,
			ExternalListener.InviteAndSendGiftsListener mInviteAndSendGiftsListener) {
		mContext = context;
		mType = type;
		this.items = items;
		this.mYetOprations = mYetOprations;
		this.mInviteAndSendGiftsListener = mInviteAndSendGiftsListener;

		Logger.i("mYetOprations=" + mYetOprations);
		Logger.i("mJoinedPlayerIds=" + mJoinedPlayerIds);
		Logger.i("mInvitedUuids=" + mInvitedUuids);
	}

	/**
	 * Only asks the list to redraw; items are left as they are.
	 */
	public void clear() {
		notifyDataSetChanged();
	}

	public FriendType getAdapterType() {
		return mType;
	}

	/**
	 * Appends to the same list passed to the constructor; rows refresh only after
	 * notifyDataSetChanged, for example through clear().
	 */
	public void addItem(List<KGKakaoProfile> items) {
		this.items.addAll(items);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public KGKakaoProfile getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids follow list order rather than a particular friend.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		final KGKakaoProfile info = getItem(position);

		// Child views are looked up once per new row by view tag rather than by id, and the layout
		// is resolved by name through getResId.
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					getResId(mContext, "lk_kakao_friends_item", "layout"),
					null, false);

			holder = new ViewHolder();
			holder.profileView = (CircleImageView) convertView
					.findViewWithTag("friend_item_iv_profile_image");
			holder.profileView.setDefaultImageResId(getResId(mContext,
					"lk_kakao_profile_image_defult", "drawable"));
			holder.profileView.setErrorImageResId(getResId(mContext,
					"lk_kakao_profile_image_defult", "drawable"));
			holder.nickName = (TextView) convertView
					.findViewWithTag("friend_item_tv_profile_nickname");
			holder.button = (Button) convertView
					.findViewWithTag("friend_item_btn");
			// Stores the holder so recycled rows skip the findViewWithTag lookups.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		KakaoApplication application = KakaoApplication.getKakaoApplication();
		String url = info.getThumbnailImageUrl();
		// A null or empty URL falls back to the bundled drawable, which is also the default and
		// error image for network loads.
		if (url != null && url.length() > 0) {
			holder.profileView.setImageUrl(url,
					application.getImageLoader());
		} else {
			holder.profileView.setImageResource(getResId(mContext,
					"lk_kakao_profile_image_defult", "drawable"));
		}

		String nickName = info.getNickname();
		// An empty nickname hides the text with INVISIBLE, which keeps its layout space so rows
		// stay aligned.
		if (nickName.length() > 0) {
			holder.nickName.setVisibility(View.VISIBLE);
			holder.nickName
					.setText(nickName);
		} else {
			holder.nickName.setVisibility(View.INVISIBLE);
		}

		// The enabled state is set on every bind because a recycled button keeps the state left by
		// the previous row.
		if (mType == FriendType.INVITEBLE) {
			holder.button.setText(getResId(mContext, "lk_kakao_invite",
					"string"));
			Logger.i("info.uuid=" + info.getUUID());
			if (mYetOprations.contains(info.getUUID())
					|| mInvitedUuids.contains(info.getUUID())) {
				holder.button.setEnabled(false);
			} else {
				holder.button.setEnabled(true);
			}
		} else {
			holder.button.setText(getResId(mContext, "lk_kakao_present",
					"string"));
			Logger.i("info.userId=" + info.getPlayerId());
			// String.valueOf turns a null id into "null" rather than null before the contains
			// checks.
			String userId = String.valueOf(info.getPlayerId());
			if (mYetOprations.contains(userId)
					|| mJoinedPlayerIds.contains(userId)) {
				holder.button.setEnabled(false);
			} else {
				holder.button.setEnabled(true);
			}
		}

		// A new listener is set on every bind and captures this row's profile, so a recycled
		// button acts on the friend currently shown.
		holder.button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mType == FriendType.INVITEBLE) {
					// A friend who refuses messages only gets a toast, and the button stays
					// enabled.
					if (!info.isAllowedMessage()) {
						Toast.makeText(
								mContext,
								getResId(mContext,
										"lk_kakao_friend_rejected_invite",
										"string"), Toast.LENGTH_SHORT).show();
						Logger.i("INVITEBLE isAllowedMessage  "
								+ info.isAllowedMessage());
						return;
					}
					invite(v, info);
					// Disabled at once, before the async result. On failure no key is recorded, so
					// the button re-enables the next time the row is bound.
					v.setEnabled(false);
				} else {
					if (!info.isAllowedMessage()) {
						Toast.makeText(
								mContext,
								getResId(mContext,
										"lk_kakao_friend_rejected_present",
										"string"), Toast.LENGTH_SHORT).show();
						Logger.i("isAllowedMessage  "
								+ info.isAllowedMessage());
						return;
					}
					present(v, info);
					v.setEnabled(false);
				}
			}

		});
		return convertView;
	}

	private class ViewHolder {
		CircleImageView profileView;
		TextView nickName;
		Button button;
	}

	/**
	 * Resolves a resource by name and type in the app's own package; Resources.getIdentifier
	 * returns 0 when no such resource exists.
	 */
	private int getResId(Context context, String pVariableName,
			String pResourcename) {
		return context.getResources().getIdentifier(pVariableName,
				pResourcename, context.getPackageName());
	}

	/**
	 * Reads the template id from asset properties and fills ${sender_name} with the current
	 * player's nickname; the cast assumes the local player's IDP profile is a KGKakaoProfile.
	 */
	private void invite(final View v, final KGKakaoProfile friendInfo) {
		String templateId = AssetsHelper.getProperty("invite.templateId");
		Logger.i("invite templateId=" + templateId);
		String senderName = ((KGKakaoProfile) KGLocalPlayer.getCurrentPlayer()
				.getIdpProfile()).getNickname();
		Map<String, String> context = new LinkedHashMap<String, String>();
		context.put("${sender_name}", senderName);
		KGKakaoTalkMessage.sendNewInviteMessage(friendInfo, templateId,
				context, new KGResultCallback<Boolean>() {
					@Override
					public void onResult(
							KGResult<Boolean> pKGResult) {
						// The UUID is recorded before the server post, so the row stays disabled
						// whatever the server answers.
						if (pKGResult.isSuccess()) {
							mYetOprations.add(friendInfo.getUUID());
							postFriendsInfo(v, FriendType.INVITEBLE,
									friendInfo);
							Logger.w("sendSingleInviteMessage :: isSuccess: ");
						} else {
							// Every failure code is logged the same way, and every failure then
							// shows the invite-failed toast.
							if (pKGResult.getCode() == 7101) {
								Logger.w("sendNewInviteMessage :: Other errors: "
										+ pKGResult.getCode());
							} else if (pKGResult.getCode() == 7002) {
								Logger.w("sendNewInviteMessage :: Other errors: "
										+ pKGResult.getCode());
							} else if (pKGResult.getCode() == 7001) {
								Logger.w("sendNewInviteMessage :: Other errors: "
										+ pKGResult.getCode());
							} else {
								Logger.w("sendNewInviteMessage :: Other errors: "
										+ pKGResult.getCode());
							}

							Toast.makeText(
									mContext,
									getResId(mContext,
											"lk_kakao_invite_failed", "string"),
									Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	/**
	 * Uses the same sendNewInviteMessage call with the present template, and takes the sender's
	 * nickname from KakaoApplication under the key ${sender_nick}.
	 */
	private void present(final View v, final KGKakaoProfile friendInfo) {
		String templateId = AssetsHelper.getProperty("present.templateId");
		Logger.i("present templateId=" + templateId);
		KGKakaoProfile userInfo = KakaoApplication.getCurrentUserProfile();
		Map<String, String> context = new ArrayMap<String, String>();
		context.put("${sender_nick}", userInfo.getNickname());
		KGKakaoTalkMessage.sendNewInviteMessage(friendInfo, templateId,
				context, new KGResultCallback<Boolean>() {
					@Override
					public void onResult(
							KGResult<Boolean> pKGResult) {
						if (pKGResult.isSuccess()) {
							// Records the player id, which is the key getView checks for
							// REGISTERED rows.
							mYetOprations.add(friendInfo.getPlayerId());
							postFriendsInfo(v, FriendType.REGISTERED,
									friendInfo);
							Logger.w("sendSingleInviteMessage :: isSuccess: ");
						} else {
							if (pKGResult.getCode() == 7101) {
								Logger.w("sendNewInviteMessage :: Other errors: "
										+ pKGResult.getCode());
							} else if (pKGResult.getCode() == 7002) {
								Logger.w("sendNewInviteMessage :: Other errors: "
										+ pKGResult.getCode());
							} else if (pKGResult.getCode() == 7001) {
								Logger.w("sendNewInviteMessage :: Other errors: "
										+ pKGResult.getCode());
							} else {
								Logger.w("sendNewInviteMessage :: Other errors: "
										+ pKGResult.getCode());
							}

							// Present failures reuse the invite-failed string.
							Toast.makeText(
									mContext,
									getResId(mContext,
											"lk_kakao_invite_failed", "string"),
									Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	/**
	 * Passes 511 as pMaxJoiners. Joiners' player ids go to mJoinedPlayerIds and invitees' UUIDs go
	 * to mInvitedUuids. Both lists are only appended to, so repeated calls add duplicates, which
	 * do not change the contains checks in getView.
	 */
	private void TestLoadReceivers() {
		int pMaxJoiners = 511;
		KGKakaoInvitation.loadReceivers(pMaxJoiners,
				new KGResultCallback<KGKakaoInvitation.KGInvitationReceviersResponse>() {
					@Override
					public void onResult(
							KGResult<KGKakaoInvitation.KGInvitationReceviersResponse> pKGResult) {
						if (pKGResult.isSuccess()) {
							KGKakaoInvitation.KGInvitationReceviersResponse receiverResult = pKGResult
									.getContent();
							List<KGPlayer> joiners = receiverResult.getJoiners();

							String userId = null;
							String nickname = null;
							String profileUrl = null;
							boolean unregistered = false;
							for (KGPlayer player : joiners) {
								userId = player.getPlayerId();
								KGKakaoProfile userInfo = (KGKakaoProfile) player
										.getIdpProfile();
								nickname = userInfo.getNickname();
								profileUrl = userInfo.getThumbnailImageUrl();
								unregistered = userInfo.isUnregistered();

								mJoinedPlayerIds.add(userId);

								Logger.w("TestLoadReceivers :: isSuccess: playerId = "
										+ userId);
							}

							List<KGKakaoProfile> invitees = receiverResult
									.getInvitees();

							String uuid = null;
							for (KGKakaoProfile userInfo : invitees) {
								nickname = userInfo.getNickname();
								profileUrl = userInfo.getThumbnailImageUrl();
								uuid = userInfo.getUUID();

								mInvitedUuids.add(uuid);

								Logger.w("TestLoadReceivers :: isSuccess: uuig = "
										+ uuid);
							}
						} else {
							// Both failure paths only log and leave the two lists untouched.
							if (pKGResult.getCode() == KGResult.NOT_KAKAOTALK_USER) {
								Logger.w("TestLoadReceivers :: NOT_KAKAOTALK_USER: ");
							} else {
								Logger.w("TestLoadReceivers :: Fail: ");
							}
						}

					}
				});
	}

	/**
	 * Runs the HTTP request on ThreadPoolManager.EXECUTOR, off the UI thread, so listener
	 * callbacks arrive on that worker thread while toasts go through UIThread.
	 */
	private void postFriendsInfo(final View v, final FriendType type,
			final KGKakaoProfile friendInfo) {
		Logger.d("Call postFriendsInfo method !");

		ThreadPoolManager.EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				KGKakaoProfile userInfo = KakaoApplication
						.getCurrentUserProfile();

				String url = null;
				String base64Src = null;
				if (type == FriendType.INVITEBLE) {
					url = AssetsHelper.getProperty("invite.friend.url");
					Logger.i("invite.friend.url=" + url);
					// The invite body carries the current user's UUID, the friend's UUID and
					// User.serverId.
					base64Src = madeInviteData(String.valueOf(userInfo.getUUID()),
							friendInfo.getUUID(), User.serverId);
				} else {
					url = AssetsHelper.getProperty("present.friend.url");
					Logger.i("present.friend.url=" + url);

					String countStr = AssetsHelper
							.getProperty("present.point.per.count");
					// Integer.valueOf throws NumberFormatException on a missing or non-numeric
					// property; the JSONException handler below does not catch it, so the task
					// ends without posting.
					int count = Integer.valueOf(countStr);
					Logger.i("count=" + count);

					base64Src = madePresentData(
							String.valueOf(userInfo.getPlayerId()),
							String.valueOf(friendInfo.getPlayerId()), count);
				}

				String httpResult = HttpUtils.requestPost(url, base64Src);
				Logger.d("http result=" + httpResult);

				JSONObject json;
				try {
					// A response that is not valid JSON lands in the catch block with no listener
					// call, and a missing "code" reads as 0 through optInt and takes the failure
					// branch. For example, {"code":-1100} shows only the limit toast.
					json = new JSONObject(httpResult);
					int code = json.optInt("code");
					if (code == 1) {
						if (type == FriendType.INVITEBLE) {
							mInviteAndSendGiftsListener.onInviteSuccess();
						} else {
							mInviteAndSendGiftsListener.onSendGiftsSuccess();
						}
						Logger.d("postFriendsInfo success !");
						Logger.d("mYetOprations="
								+ String.valueOf(mYetOprations));
					} else if (code == -1100) {
						Logger.d("Invite limit !");
						// The limit case calls no listener method.
						UIThread.showToast(mContext, "lk_kakao_invite_limit");
					} else {
						if (type == FriendType.INVITEBLE) {
							mInviteAndSendGiftsListener.onInviteFailed();
						} else {
							mInviteAndSendGiftsListener.onSendGiftsFailed();
						}
						Logger.d("postFriendsInfo failed !");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	// 邀请
	private static String madeInviteData(String srcUid, String dstUid,
			String uid) {
		// Builds {srcUid, dstUid, gatewayId, sign}. The sign is the MD5 of srcUid, dstUid, uid and
		// the sign.key property joined with no separator. The JSON's UTF-8 bytes are
		// Base64-encoded with DEFAULT flags, which insert line breaks, and any exception yields
		// "".
		JSONObject json = new JSONObject();
		try {
			json.put("srcUid", srcUid);
			json.put("dstUid", dstUid);
			json.put("gatewayId", uid);
			String token = AssetsHelper.getProperty("sign.key");
			String sign = Helper.MD5.getMD5(srcUid + dstUid + uid + token);
			json.put("sign", sign);
			Logger.d("madeInviteData----->json=" + json.toString());
			byte[] bytes = json.toString().getBytes("utf-8");
			return Base64.encodeToString(bytes, Base64.DEFAULT);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	// 赠送
	private static String madePresentData(String srcUid, String dstUid,
			int count) {
		JSONObject json = new JSONObject();
		try {
			json.put("srcUid", srcUid);
			json.put("dstUid", dstUid);
			json.put("amount", count);
			String token = AssetsHelper.getProperty("sign.key");
			// count joins as its decimal text, so srcUid "12", dstUid "34" and count 5 give
			// "12345" followed by the key before hashing.
			String sign = Helper.MD5.getMD5(srcUid + dstUid + count + token);
			json.put("sign", sign);
			Logger.d("madePresentData----->json=" + json.toString());
			byte[] bytes = json.toString().getBytes("utf-8");
			return Base64.encodeToString(bytes, Base64.DEFAULT);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * INVITEBLE rows are keyed by UUID and send invites; REGISTERED rows are keyed by player id
	 * and send presents.
	 */
	public enum FriendType {
		INVITEBLE, REGISTERED,
	}

}
