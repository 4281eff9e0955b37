/*
 * Declares the platform services the game calls through, which one implementing class must supply.
 * They cover sound playback and volume, textures referred to by int ids, and input and output
 * streams referred to by int handles. They also cover game data and file reads as byte arrays,
 * timers and alarms, an alert dialog, a web view, social sharing, capture and ad visibility.
 * Nothing here fixes return values or error codes; those rules live in the implementation. Ids and
 * handles are plain ints that callers keep and pass back unchanged.
 */
package com.vellafen.tamagotchisp;

/**
 * ゲーム側から呼ばれるプラットフォーム処理のインターフェース。
 */
public interface GameBridge {

    public abstract void OnSysError(String message);

    public abstract void OnMessage(String message);

    public abstract void OnSetSeVolume(float vol);

    public abstract void OnSetBgmVolume(float vol);

    public abstract void OnSetVolume(float vol);

    public abstract int OnGetReloadCounter();

    public abstract boolean OnTestSound(int soundId);

    public abstract void OnPlaySound(int soundId);

    public abstract void OnStopSound(int soundId);

    public abstract int OnLoadTexture(String path);

    public abstract int OnLoadTextTexture(String text);

    public abstract boolean OnDrawTextTexture(int texture, String text, int xP, int yP, int rotate, int size);

    public abstract boolean OnRemoveTexture(int texture);

    public abstract int OnGetTextureID(int texture);

    public abstract int OnGetTextureWidth(int texture);

    public abstract int OnGetTextureHeight(int texture);

    public abstract int OnInputStreamOpenResourceFile(String name);

    public abstract int OnInputStreamOpenLocalFile(String name);

    /**
     * handle is the int returned by one of the two OnInputStreamOpen calls; read, skip and close
     * all take it.
     */
    public abstract byte[] OnInputStreamRead(int handle, int size);

    public abstract int OnInputStreamSkip(int handle, int size);

    public abstract int OnInputStreamClose(int handle);

    public abstract int OnOutputStreamOpenLocalFile(String name);

    public abstract int OnOutputStreamWrite(int handle, byte[] data);

    public abstract int OnOutputStreamClose(int handle);

    public abstract int OnGetSystemTime();

    public abstract int OnThreadCreate(int functionNo, int threadNo);

    public abstract int OnMeasureString(String text);

    public abstract boolean OnWriteGameData(String fileName, byte[] data);

    public abstract byte[] OnReadGameData(String fileName, int size);

    public abstract void OnSetVibrator(int millis);

    public abstract void OnStartAlarm(int millis);

    public abstract void OnStopAlarm();

    public abstract int OnSetAlertView(String title, String message, String yestext, String notext);

    public abstract int OnUpdateAlertView();

    public abstract void OnClearAlertView();

    /**
     * The area is given as left, top, right and height, not as two corners.
     */
    public abstract int OnSetWebView(String url, float left, float top, float right, float height);

    public abstract void OnClearWebView();

    public abstract void onUpgradeAppButtonClicked();

    public abstract boolean OnSelectSNS();

    public abstract boolean OnSendFacebook();

    public abstract byte[] OnReadFile(String fileName, int offset, int size);

    public abstract void OnStartCapture(int param);

    /**
     * Declared without abstract, yet interface methods are abstract anyway, so implementers must
     * define this pair too.
     */
    public boolean IsFirst();

    public void ClearFirst();

    public abstract void OnFacebookLogin();

    public abstract void OnFacebookLogout();

    public abstract int GetFacebookStatus();

    public abstract void SetAdnetVisible(int visible);

    public abstract void ShowAdnet();

    public abstract void HideAdnet();

    public abstract boolean IsShowAdnet();

}
