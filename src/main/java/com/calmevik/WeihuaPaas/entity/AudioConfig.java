/*
 * Plain holder of call audio settings, with no logic of its own. Each field is written and read
 * through its setter and getter, and the two sample rates and both AEC tail lengths are also
 * public fields. The speak and inside groups hold the same nine kinds of value, one set per route.
 */
package com.calmevik.WeihuaPaas.entity;

/**
 * 通话声音参数：采样率，以及免提（speak）和听筒（inside）两种路由各自的模式、路由、回声消除、增益和播放流类型。
 * 由 SipManager 从 voiceadaper 配置或服务器下发的配置写入。
 */
public class AudioConfig {
    /**
     * Public as well as behind accessors, so a direct write and a setter write reach the same
     * value.
     */
    public int audioRecordSampleRate;
    public int audioPlaySampleRate;

    /**
     * The enable flags in this group (EnabledAEC, EnablePlayAgc, EnableRecordAgc) are ints rather
     * than booleans, so whatever number the source config supplies is kept as is.
     */
    private int speakAudioModeConfType;
    private int speakAudioRoute;
    private int speakEnabledAEC;
    /**
     * Public like the sample rates, and also settable through setSpeakAECTailLen.
     */
    public int speakAECTailLen;
    private int speakEnablePlayAgc;
    private int speakEnableRecordAgc;
    /**
     * Extra amplification factors are floats; in AudioConfigInfo the float slots p9 and p10 line
     * up with these two speak values.
     */
    private float speakPlayExtraAmp;
    private float speakRecordExtraAmp;
    /**
     * Play stream type sits after the other eight per-route values; in AudioConfigInfo it comes
     * last, as p19.
     */
    private int speakAudioPlayStreamType;

    /**
     * Same nine settings as the speak group, for the inside route; the inside amplification values
     * line up with the float slots p17 and p18.
     */
    private int insideAudioModeConfType;
    private int insideAudioRoute;
    private int insideEnabledAEC;
    public int insideAECTailLen;
    private int insideEnablePlayAgc;
    private int insideEnableRecordAgc;
    private float insidePlayExtraAmp;
    private float insideRecordExtraAmp;
    private int insideAudioPlayStreamType;

    public int getAudioRecordSampleRate() {
        return audioRecordSampleRate;
    }

    /**
     * No check is made on the rate; 0, a negative or any other value is stored as given.
     */
    public void setAudioRecordSampleRate(int audioRecordSampleRate) {
        this.audioRecordSampleRate = audioRecordSampleRate;
    }

    public int getAudioPlaySampleRate() {
        return audioPlaySampleRate;
    }

    public void setAudioPlaySampleRate(int audioPlaySampleRate) {
        this.audioPlaySampleRate = audioPlaySampleRate;
    }

    public int getSpeakAudioModeConfType() {
        return speakAudioModeConfType;
    }

    public void setSpeakAudioModeConfType(int speakAudioModeConfType) {
        this.speakAudioModeConfType = speakAudioModeConfType;
    }

    public int getSpeakAudioRoute() {
        return speakAudioRoute;
    }

    public void setSpeakAudioRoute(int speakAudioRoute) {
        this.speakAudioRoute = speakAudioRoute;
    }

    /**
     * The AEC switch is stored as an int, so any value the source sends is kept, not only 0 or 1.
     */
    public int getSpeakEnabledAEC() {
        return speakEnabledAEC;
    }

    public void setSpeakEnabledAEC(int speakEnabledAEC) {
        this.speakEnabledAEC = speakEnabledAEC;
    }

    public int getSpeakAECTailLen() {
        return speakAECTailLen;
    }

    /**
     * Tail length is stored without bounds and backs the public field speakAECTailLen.
     */
    public void setSpeakAECTailLen(int speakAECTailLen) {
        this.speakAECTailLen = speakAECTailLen;
    }

    public void setSpeakEnablePlayAgc(int speakEnablePlayAgc) {
        this.speakEnablePlayAgc = speakEnablePlayAgc;
    }

    public int getSpeakEnableRecordAgc() {
        return speakEnableRecordAgc;
    }

    public void setSpeakEnableRecordAgc(int speakEnableRecordAgc) {
        this.speakEnableRecordAgc = speakEnableRecordAgc;
    }

    public float getSpeakPlayExtraAmp() {
        return speakPlayExtraAmp;
    }

    /**
     * Amplification is stored as a float factor without clamping.
     */
    public void setSpeakPlayExtraAmp(float speakPlayExtraAmp) {
        this.speakPlayExtraAmp = speakPlayExtraAmp;
    }

    public float getSpeakRecordExtraAmp() {
        return speakRecordExtraAmp;
    }

    public void setSpeakRecordExtraAmp(float speakRecordExtraAmp) {
        this.speakRecordExtraAmp = speakRecordExtraAmp;
    }

    public int getSpeakAudioPlayStreamType() {
        return speakAudioPlayStreamType;
    }

    public void setSpeakAudioPlayStreamType(int speakAudioPlayStreamType) {
        this.speakAudioPlayStreamType = speakAudioPlayStreamType;
    }

    public int getInsideAudioModeConfType() {
        return insideAudioModeConfType;
    }

    public void setInsideAudioModeConfType(int insideAudioModeConfType) {
        this.insideAudioModeConfType = insideAudioModeConfType;
    }

    public int getInsideAudioRoute() {
        return insideAudioRoute;
    }

    /**
     * Inside route is stored as given, with no range check.
     */
    public void setInsideAudioRoute(int insideAudioRoute) {
        this.insideAudioRoute = insideAudioRoute;
    }

    public int getInsideEnabledAEC() {
        return insideEnabledAEC;
    }

    public void setInsideEnabledAEC(int insideEnabledAEC) {
        this.insideEnabledAEC = insideEnabledAEC;
    }

    public int getInsideAECTailLen() {
        return insideAECTailLen;
    }

    public void setInsideAECTailLen(int insideAECTailLen) {
        this.insideAECTailLen = insideAECTailLen;
    }

    public void setInsideEnablePlayAgc(int insideEnablePlayAgc) {
        this.insideEnablePlayAgc = insideEnablePlayAgc;
    }

    public int getInsideEnableRecordAgc() {
        return insideEnableRecordAgc;
    }

    public void setInsideEnableRecordAgc(int insideEnableRecordAgc) {
        this.insideEnableRecordAgc = insideEnableRecordAgc;
    }

    public void setInsidePlayExtraAmp(float insidePlayExtraAmp) {
        this.insidePlayExtraAmp = insidePlayExtraAmp;
    }

    public float getInsideRecordExtraAmp() {
        return insideRecordExtraAmp;
    }

    public void setInsideRecordExtraAmp(float insideRecordExtraAmp) {
        this.insideRecordExtraAmp = insideRecordExtraAmp;
    }

    public int getInsideAudioPlayStreamType() {
        return insideAudioPlayStreamType;
    }

    /**
     * Stream type is stored as an int exactly as received.
     */
    public void setInsideAudioPlayStreamType(int insideAudioPlayStreamType) {
        this.insideAudioPlayStreamType = insideAudioPlayStreamType;
    }
}
