package com.prinovik.replenish

import android.app.Application
import android.graphics.Bitmap
import android.graphics.Color
import android.os.AsyncTask
import android.util.Log
import android.widget.Toast
import androidx.lifecycle.MutableLiveData
import com.prinovik.base.viewmodel.BaseViewModel
import com.prinovik.utils.CryptoUtils
import com.prinovik.utils.DataPreference
import com.prinovik.utils.MyLog
import com.prinovik.utils.Utilities
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.QRCodeWriter
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.Hashtable
import java.util.zip.CRC32
import org.cdta.iride.R

class ReplenishmentBarcodeViewModel(application: Application) : BaseViewModel(application) {
    var isShowProgressbar = MutableLiveData<Boolean?>()
    var barcodeRpl: MutableLiveData<Bitmap> = MutableLiveData<Bitmap>()
    private lateinit var walletID: String
    private var agencyId: String = ""
    private var designatorData: String = ""
    var shouldFinish = MutableLiveData<Boolean>()
    var context: Application = application

    /**
     * @param application
     * In the constructor reading the wallet id, agency id and designator from the preferences;
     * a missing printed id, agency id or designator shows a message and finishes the activity
     */
    init {
        this.isShowProgressbar.setValue(false)
        this.shouldFinish.setValue(false)
        if (DataPreference.readData(application, "printed_Id")
                .equals("No_Data_Assigned", ignoreCase = true).not()
        ) walletID = DataPreference.readData(application, "printed_Id")
        else noDataArrived(application)
        //If we don't get the agency id, showing no data arrived message and finishing
        if (DataPreference.readData(application, "agency_id")
                .equals("No_Data_Assigned", ignoreCase = true).not()
        ) agencyId = DataPreference.readData(application, "agency_id")
        else noDataArrived(application)
        //If we don't get the Designator,closing activity and showing no data arrived popup
        if (DataPreference.readData(application, "Designator")
                .equals("No_Data_Assigned", ignoreCase = true).not()
        ) designatorData = DataPreference.readData(application, "Designator")
        else noDataArrived(application)

    }

    /** Shows the no-data message and finishes the activity. */
    private fun noDataArrived(application: Application) {
        Toast.makeText(
            application,
            application.resources.getString(R.string.no_data_arrived),
            Toast.LENGTH_LONG
        ).show()
        shouldFinish.setValue(true)
    }

    inner class GenerateQrCode : AsyncTask<Void, Void, Bitmap?>() {
        @Deprecated("Deprecated in Java")
        override fun onPreExecute() {
            super.onPreExecute()
            //progress bar show when qr Code is generating
            isShowProgressbar.setValue(true)
        }

        @Deprecated("Deprecated in Java")
        override fun doInBackground(vararg voids: Void): Bitmap? {
            try {
                return generateReplenishmentBarCode()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return null
        }

        @Deprecated("Deprecated in Java")
        override fun onPostExecute(bitmap: Bitmap?) {
            super.onPostExecute(bitmap)
            //progress bar dismiss when qr Code is generated
            isShowProgressbar.setValue(false)
            if (bitmap != null) {
                barcodeRpl.setValue(bitmap!!)
            }
        }
    }

    /**
     * @return bitmap Bitmap
     * Here get the designator Byte and build the replenishment data, now calculate CRC
     * and reverse it and convert to byte Array
     * concatenate Replenishment's data and CRC together
     * Then encrypting the data with AES key
     * after prefixing the encrypted data with the fixed string and agency id created QRCode
     */
    private fun generateReplenishmentBarCode(): Bitmap? {
        val fixedString = fillString("GEN", 3, false)
        /**
         * Agency id left-padded with zeros to four characters
         */
        val paddedAgencyId = fillStringWithZeros(agencyId, 4)
        val designatorByte = designatorData.toByte()
        val dataBytesArray = ByteArray(60)
        dataBytesArray[0] = 0x01.toByte()
        for (i in walletID.indices) {
            dataBytesArray[i + 1] = walletID[i].code.toByte()
        }
        dataBytesArray[52] = 0x03.toByte()
        dataBytesArray[53] = designatorByte
        val crcInputString = dataBytesArray.contentToString()
        val crc32 = CRC32()
        crc32.update(dataBytesArray, 0, dataBytesArray.size)
        val crcValue = java.lang.Long.toHexString(crc32.value)
        val crcHex = fillStringWithZeros(crcValue, 8)
        val crcBytesArray = reverse(hexStringToByteArray(crcHex))
        val barcodeBuilder = concatByteArrays(crcBytesArray, dataBytesArray)
        /**
         * Here we are using AES algorithm that we created and it takes 2 params, 1st one is key comes from key decryption
         * and 2nd param is a byte array.
         */
        val key = CryptoUtils.getAESKey(DataPreference.readData(context, "key12"))
        var keyDataArray: ByteArray = ByteArray(0)
        try {
            keyDataArray = CryptoUtils.unlockKey(key)!!
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
        var encryptedData: String? = null
        if (barcodeBuilder != null) {
            encryptedData = CryptoUtils.encryptReplenishmentString(keyDataArray, barcodeBuilder)
        }
        val text = String(fixedString) + paddedAgencyId + encryptedData
        try {
            MyLog.d(logActivityName(), "CRC Input String: $crcInputString")
            MyLog.d(logActivityName(), "CRC Value: $crcHex")
            MyLog.d(
                logActivityName(),
                "crcBytesArray byte Array in LSB: " + crcBytesArray.contentToString()
            )
            MyLog.d(
                logActivityName(),
                "barcodeBuilder byte Array : " + barcodeBuilder.contentToString()
            )
            MyLog.d(
                logActivityName(),
                "barcodeBuilder byte Array length: " + barcodeBuilder?.size
            )
            MyLog.d(
                logActivityName(),
                "Data Before Encryption As String: " + String(barcodeBuilder!!, Charsets.UTF_8)
            )
            MyLog.d(logActivityName(), "Data after Encrypt and Encode: $encryptedData")
            MyLog.d(
                logActivityName(),
                "Data length after Encrypt and Encode: "
                        + (encryptedData?.length ?: null)
            )
            MyLog.d(
                logActivityName(),
                "Data length after Encrypt and Encode in string: $encryptedData"
            )
            MyLog.d(logActivityName(), "Total QR Data: $text")
            MyLog.d(logActivityName(), "Total length QR Data: " + text.length)

            //Checking decryption
            val dt = CryptoUtils.decryptReplenishmentString(keyDataArray, text)
            MyLog.d(logActivityName(), "Decrypted value: " + dt.contentToString())
        } catch (e: Exception) {
            e.printStackTrace()
        }
        //Creating the QR Code
        return createQrCode(text, 500, 500)
    }

    /**
     * @param data data
     * @param left required length
     * @param right true pad right
     *              false pad left
     * @return a char array of filled data
     */
    private fun fillString(data: String, left: Int, right: Boolean): CharArray {
        return if (right) padData(data, left, '$') else Utilities.padDataLeft(data, left, '$')!!
    }

    /**
     * @param hexString  data
     * @return a byte array of data
     */
    private fun hexStringToByteArray(hexString: String): ByteArray {
        val len = hexString.length
        val data = ByteArray(len / 2)
        var i = 0
        while (i < len) {
            data[i / 2] = (((Character.digit(hexString[i], 16) shl 4)
                    + Character.digit(hexString[i + 1], 16))).toByte()
            i += 2
        }
        return data
    }

    /**
     * @param array variable name
     * @return a reverse byte array of crc byte array
     */
    private fun reverse(array: ByteArray): ByteArray {
        var i = 0
        var j = array.size - 1
        var tmp: Byte
        while (j > i) {
            tmp = array[j]
            array[j] = array[i]
            array[i] = tmp
            j--
            i++
        }
        return array
    }

    /**
     * @param crcArray        values
     * @param replenishMentData data
     * @return totalData values
     */
    private fun concatByteArrays(crcArray: ByteArray, replenishMentData: ByteArray): ByteArray? {
        var totalData: ByteArray? = null
        val outputStream = ByteArrayOutputStream()
        try {
            outputStream.write(replenishMentData)
            outputStream.write(crcArray)
            totalData = outputStream.toByteArray()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return totalData
    }

    /**
     * @param source    values
     * @param maxLength data
     * @return It checks whether the string length is correct.if not called recursive method to prefix zeros up to maxLength.
     */
    private fun fillStringWithZeros(source: String, maxLength: Int): String {
        return if (source.length != maxLength) {
            fillStringWithZeros("0$source", maxLength)
        } else source
    }

    private fun longToBytes(x: Long): ByteArray {
        var x = x
        val buffer = ByteArray(32)
        for (i in 31 downTo 0) {
            buffer[i] = (x and 0xFF).toByte()
            x = x shr 8
        }
        return buffer
    }

    private fun getCrcBytesArray(crcValue: String): ByteArray {
        var crcValueBytesArray: ByteArray? = null
        val value = java.lang.Long.parseLong(crcValue, 16)
        val bb = ByteBuffer.allocate(4)
        bb.order(ByteOrder.BIG_ENDIAN)
        bb.asLongBuffer().put(value)
        bb.order(ByteOrder.LITTLE_ENDIAN)
        var test = Integer.toHexString(bb.asIntBuffer().get())
        test = fillStringWithZeros(test, 8)
        crcValueBytesArray = hexStringToByteArray(test)
        return crcValueBytesArray
    }

    /**
     * @param data  values
     * @param left  required length
     * @param paddChar character filling the data on the right
     * @return the padded data
     */
    private fun padData(data: String, left: Int, paddChar: Char): CharArray {
        val result = CharArray(left)
        val dataChars = data.toCharArray()
        val inptutLen = dataChars.size
        for (i in 0 until left) {
            if (i < inptutLen) result[i] = dataChars[i] else result[i] = paddChar
        }
        return result
    }

    /**
     * @param codeData,  QRCode data
     * @param codeHeight QRCode Height
     * @param codeWidth QRCode Width
     * @return bitmap Bitmap
     */
    private fun createQrCode(codeData: String, codeHeight: Int, codeWidth: Int): Bitmap? {
        try {
            val hintMap = Hashtable<EncodeHintType, Any>()
            hintMap.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.L)
            val qrCodeWriter = QRCodeWriter()
            val bitMatrix =
                qrCodeWriter.encode(
                    codeData,
                    BarcodeFormat.QR_CODE,
                    codeWidth,
                    codeHeight,
                    hintMap
                )
            val bwidth = bitMatrix.width
            val bheight = bitMatrix.height
            val bitmap = Bitmap.createBitmap(bwidth, bheight, Bitmap.Config.RGB_565)
            Log.d("BITMAP_SIZE", "" + bitmap.byteCount)
            for (y in 0 until bheight) {
                for (x in 0 until bwidth) {
                    bitmap.setPixel(x, y, if (bitMatrix[x, y]) Color.BLACK else Color.WHITE)
                }
            }
            return bitmap
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        return null
    }

    private fun logActivityName(): String {
        return "ReplenishmentBarcodeViewModel"
    }
}
