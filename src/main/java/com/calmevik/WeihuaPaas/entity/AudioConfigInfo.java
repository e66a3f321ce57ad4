/*
 * Gson fills these twenty private fields from a server reply; the code here only reads them,
 * through the getters, and nothing here sets them. Fields absent from the JSON stay 0 or 0.0f, so
 * a missing key can't be told apart from a zero that was sent.
 */
package com.calmevik.WeihuaPaas.entity;

/**
 * 服务器下发的声音适配配置（Gson 解析），p1-p20 依次对应 AudioConfig 的各项：采样率 2 项、免提 8 项、听筒 8 项、
 * 免提和听筒的播放流类型。
 */
public class AudioConfigInfo {
    private int p1;
    private int p2;
    private int p3;
    private int p4;
    private int p5;
    private int p6;
    private int p7;
    private int p8;
    /**
     * p9 and p10 are floats because they line up with the speak PlayExtraAmp and RecordExtraAmp
     * values in AudioConfig; p17 and p18 do the same for the inside route.
     */
    private float p9;
    private float p10;
    private int p11;
    private int p12;
    private int p13;
    private int p14;
    private int p15;
    private int p16;
    private float p17;
    private float p18;
    /**
     * p19 and p20 hold the speak and inside play stream types, placed after both eight-value
     * groups.
     */
    private int p19;
    private int p20;

    public int getP1() {
        return p1;
    }

    public int getP2() {
        return p2;
    }

    public int getP3() {
        return p3;
    }

    public int getP4() {
        return p4;
    }

    public int getP5() {
        return p5;
    }

    public int getP6() {
        return p6;
    }

    public int getP7() {
        return p7;
    }

    public int getP8() {
        return p8;
    }

    public float getP9() {
        return p9;
    }

    public float getP10() {
        return p10;
    }

    public int getP11() {
        return p11;
    }

    public int getP12() {
        return p12;
    }

    public int getP13() {
        return p13;
    }

    public int getP14() {
        return p14;
    }

    public int getP15() {
        return p15;
    }

    public int getP16() {
        return p16;
    }

    public float getP17() {
        return p17;
    }

    public float getP18() {
        return p18;
    }

    public int getP19() {
        return p19;
    }

    public int getP20() {
        return p20;
    }
}
