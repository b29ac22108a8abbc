/* Stand-in for the Kakao game SDK's call result (see KGData). */
package com.kakaogame;

public class KGResult<T> {
    public static final int SUCCESS = 200;
    public static final int USER_CANCELED = 9001;
    public static final int MESSAGE_SETTING_DISABLE = 7003;
    public static final int NOT_KAKAOTALK_USER = 7202;

    private final int code;
    private final T content;

    private KGResult(int code, T content) {
        this.code = code;
        this.content = content;
    }

    static <T> KGResult<T> success(T content) {
        return new KGResult<>(SUCCESS, content);
    }

    static <T> KGResult<T> failure(int code) {
        return new KGResult<>(code, null);
    }

    public boolean isSuccess() {
        return code == SUCCESS;
    }

    public T getContent() {
        return content;
    }

    public int getCode() {
        return code;
    }
}
