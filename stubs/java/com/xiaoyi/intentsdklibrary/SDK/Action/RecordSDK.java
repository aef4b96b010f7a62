package com.xiaoyi.intentsdklibrary.SDK.Action;

/** Stand-in for the intent SDK's recorder (not served by any registry): only the listener type that LoopUtils holds. */
public class RecordSDK {
    public interface OnRecordListener {
    }
}
