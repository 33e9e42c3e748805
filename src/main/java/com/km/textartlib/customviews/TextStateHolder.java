package com.km.textartlib.customviews;

/**
 * Hands the finished text of the add-text screens to the screen that opened them. The add-text
 * screens finish without a result; the opener registers here and gets the snapshot instead.
 */
public class TextStateHolder {
    private static TextStateHolder instance;
    private OnTextStateListener listener;

    /**
     * Implemented by the screens that open an add-text screen.
     */
    public interface OnTextStateListener {
        void onTextStickerEdited(TextStateSnapshot snapshot);
    }

    public static synchronized TextStateHolder getInstance() {
        if (instance == null) {
            instance = new TextStateHolder();
        }
        return instance;
    }

    /**
     * The last screen to register receives the text; null clears it.
     */
    public void setListener(OnTextStateListener listener) {
        this.listener = listener;
    }

    public void setTextState(TextStateSnapshot snapshot) {
        if (listener != null) {
            listener.onTextStickerEdited(snapshot);
        }
    }
}
