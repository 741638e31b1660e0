package com.vellenor.camera.jff;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What the preview fragment measures and works out about the camera and its view: orientations in
 * degrees and sizes in pixels. It is kept across recreation as a Parcelable.
 */
public class JFFCameraStateParameters implements Parcelable {

    public int mDisplayOrientation;
    public int mLayoutOrientation;
    public boolean mIsPortrait;
    public int mPreviewWidth;
    public int mPreviewHeight;
    public int mCoverWidth;
    public int mCoverHeight;

    public static final Creator<JFFCameraStateParameters> CREATOR = new Creator<JFFCameraStateParameters>() {
        @Override
        public JFFCameraStateParameters createFromParcel(Parcel in) {
            JFFCameraStateParameters state = new JFFCameraStateParameters();
            state.mDisplayOrientation = in.readInt();
            state.mLayoutOrientation = in.readInt();
            state.mIsPortrait = in.readInt() != 0;
            state.mPreviewWidth = in.readInt();
            state.mPreviewHeight = in.readInt();
            state.mCoverWidth = in.readInt();
            state.mCoverHeight = in.readInt();
            return state;
        }

        @Override
        public JFFCameraStateParameters[] newArray(int size) {
            return new JFFCameraStateParameters[size];
        }
    };

    /**
     * The side of the square that covers the whole preview: its longer side.
     */
    public int calculateCoverWidthHeight() {
        return Math.max(mPreviewWidth, mPreviewHeight);
    }

    public JFFCameraStateParameters createCopy() {
        Parcel parcel = Parcel.obtain();
        writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        JFFCameraStateParameters copy = CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return copy;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(mDisplayOrientation);
        out.writeInt(mLayoutOrientation);
        out.writeInt(mIsPortrait ? 1 : 0);
        out.writeInt(mPreviewWidth);
        out.writeInt(mPreviewHeight);
        out.writeInt(mCoverWidth);
        out.writeInt(mCoverHeight);
    }
}
