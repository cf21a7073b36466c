/*
 * Stand-in for QQ's sign-in and share SDK (com.tencent.tauth), which no registry serves: a plain
 * replacement that lets the app's QQ screens run. It talks to no QQ.
 */
package com.tencent.tauth;

/** Told how a QQ login or share ended. */
public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();

    void onWarning(int code);
}
