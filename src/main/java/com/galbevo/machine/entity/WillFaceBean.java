/*
 * Carries, for one device, whether signing of intent applies, whether face verification is done,
 * the commitment rich text and its activity, so it can pass between screens as a Parcelable. The
 * nested SysVo holds just the activity id and is written into the same parcel.
 */
package com.galbevo.machine.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * SN对应的意愿认证信息。Java 类：Kotlin 调用方既写 isWill() 也写 isWill，并通过 Intent 传递（Parcelable）。
 */
public class WillFaceBean implements Parcelable {

    /** 是否走意愿签署 */
    private boolean isWill;
    /** 是否已刷脸认证 */
    private boolean biometricsFlag;
    /** 承诺书富文本 */
    private String richText;
    /** 活动信息 */
    private SysVo sysVo;

    public WillFaceBean() {
    }

    protected WillFaceBean(Parcel in) {
        // Fields are read back in exactly the order writeToParcel writes them: two flag bytes, the
        // text, then SysVo. Changing one order without the other misreads every later field.
        isWill = in.readByte() != 0;
        biometricsFlag = in.readByte() != 0;
        richText = in.readString();
        // SysVo's class loader lets the nested object be rebuilt; a sysVo written as null comes
        // back null.
        sysVo = in.readParcelable(SysVo.class.getClassLoader());
    }

    public boolean isWill() {
        return isWill;
    }

    public void setWill(boolean will) {
        isWill = will;
    }

    /**
     * This getter keeps the get prefix, so Kotlin sees it as biometricsFlag, while isWill()
     * appears as isWill.
     */
    public boolean getBiometricsFlag() {
        return biometricsFlag;
    }

    public void setBiometricsFlag(boolean biometricsFlag) {
        this.biometricsFlag = biometricsFlag;
    }

    public String getRichText() {
        return richText;
    }

    public void setRichText(String richText) {
        this.richText = richText;
    }

    public SysVo getSysVo() {
        return sysVo;
    }

    public void setSysVo(SysVo sysVo) {
        this.sysVo = sysVo;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each boolean is stored as one byte, 1 for true and 0 for false; the reader treats any
        // non-zero byte as true.
        dest.writeByte((byte) (isWill ? 1 : 0));
        dest.writeByte((byte) (biometricsFlag ? 1 : 0));
        dest.writeString(richText);
        dest.writeParcelable(sysVo, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<WillFaceBean> CREATOR = new Creator<WillFaceBean>() {
        @Override
        public WillFaceBean createFromParcel(Parcel in) {
            return new WillFaceBean(in);
        }

        @Override
        public WillFaceBean[] newArray(int size) {
            return new WillFaceBean[size];
        }
    };

    /**
     * 活动信息
     */
    public static class SysVo implements Parcelable {

        /** 活动id */
        private String activeId;

        public SysVo() {
        }

        protected SysVo(Parcel in) {
            // Reads the single string that writeToParcel writes; a null activeId survives the
            // round trip.
            activeId = in.readString();
        }

        public String getActiveId() {
            return activeId;
        }

        public void setActiveId(String activeId) {
            this.activeId = activeId;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(activeId);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<SysVo> CREATOR = new Creator<SysVo>() {
            @Override
            public SysVo createFromParcel(Parcel in) {
                return new SysVo(in);
            }

            @Override
            public SysVo[] newArray(int size) {
                return new SysVo[size];
            }
        };
    }
}
