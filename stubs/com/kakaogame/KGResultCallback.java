/* Stand-in for the Kakao game SDK's result callback (see KGData). */
package com.kakaogame;

public interface KGResultCallback<T> {
    void onResult(KGResult<T> result);
}
