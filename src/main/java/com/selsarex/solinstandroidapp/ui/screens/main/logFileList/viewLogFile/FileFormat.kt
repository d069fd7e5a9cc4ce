/*
 * A display label paired with a FileExtension, made Parcelable so it can pass through a Parcel.
 * writeToParcel stores the label and then the extension's name as two strings, and CREATOR reads
 * them back in that same order.
 */
package com.selsarex.solinstandroidapp.ui.screens.main.logFileList.viewLogFile

import android.os.Parcel
import android.os.Parcelable

data class FileFormat (
    val label: String,
    val extension: FileExtension
) : Parcelable {

    companion object {
        /**
         * Reads must match the write order. The !! throws on a null string, and valueOf throws if
         * the stored name is not a FileExtension constant.
         */
        @JvmField val CREATOR = object : Parcelable.Creator<FileFormat> {
                override fun createFromParcel(parcel: Parcel): FileFormat
                        = FileFormat(parcel.readString()!!, FileExtension.valueOf(parcel.readString()!!))
                override fun newArray(size: Int): Array<FileFormat?> = arrayOfNulls(size)
                }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(label)
        // The enum is stored by name, not ordinal, so reordering constants keeps old parcels
        // readable.
        out.writeString(extension.name)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FileFormat) return false

        if (label != other.label) return false
        if (extension != other.extension) return false

        return true
    }

    /**
     * Uses the same two fields as equals, so equal formats hash alike.
     */
    override fun hashCode(): Int {
        var result = label.hashCode()
        result = 31 * result + extension.hashCode()
        return result
    }

    /**
     * Returns only the label, so the extension never appears in the text.
     */
    override fun toString(): String = label
}
