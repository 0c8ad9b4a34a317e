/*
 * Carries the identifiers and labels of one score between screens as a Parcelable intent extra.
 */
package com.talbenor.futfolio.ui.scoredetail

import android.os.Parcel
import android.os.Parcelable

class ScoreDetail(
    val name: String,
    val gameNumber: Int,
    val eventId: String,
    val scoreNr: String
) : Parcelable {
    /**
     * Reads fields in exactly the order writeToParcel writes them: string, int, string, string.
     * Changing one side alone misaligns the data.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeInt(gameNumber)
        parcel.writeString(eventId)
        parcel.writeString(scoreNr)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR gives Android the static creator field that Parcelable
     * requires.
     */
    companion object CREATOR : Parcelable.Creator<ScoreDetail> {
        override fun createFromParcel(parcel: Parcel): ScoreDetail {
            return ScoreDetail(parcel)
        }

        override fun newArray(size: Int): Array<ScoreDetail?> {
            return arrayOfNulls(size)
        }
    }
}
