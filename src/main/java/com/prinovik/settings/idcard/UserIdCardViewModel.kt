/*
 * Builds the ID card image from stored preference data. That data is a background bitmap and a
 * user photo kept as Base64 text, plus a JSON template giving the portrait position and a list of
 * text labels and values. BitmapConversion runs on a worker thread and reads the text list and
 * portrait position. It then has burningProcessOfBitmaps draw the background, photo and text onto
 * one bitmap, which passes through a grey border and rounded corners. The result is posted to
 * mutableBitmap for the fragment, while the portrait fields and the recorded card width are shared
 * with the fragment's touch handling.
 */
package com.prinovik.settings.idcard

import android.app.Application
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Typeface
import android.os.AsyncTask
import android.os.Build
import android.text.TextPaint
import android.util.Base64
import androidx.lifecycle.MutableLiveData
import com.prinovik.base.viewmodel.BaseViewModel
import com.prinovik.settings.model.TemplateResponse
import com.prinovik.utils.DataPreference
import com.prinovik.utils.MyLog
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.util.LinkedList
import org.cdta.iride.R
import org.json.JSONObject

class UserIdCardViewModel(application: Application) : BaseViewModel(application) {
    val applicationContext: Application = application
    /**
     * Width of the composed card before the border is added. It is set at the end of
     * burningProcessOfBitmaps and stays 0 until then, which the fragment treats as no card yet.
     */
    var backGroundWiths = 0
    /**
     * Portrait rectangle in card pixels, filled by initUserImagePositions; a coordinate missing
     * from the template portrait entry becomes 0.
     */
    var userImageX = 0
    var userImageY = 0
    var userImageWidth = 0
    var userImageHeight = 0
    /**
     * Overwritten by the fragment on each touch with the view width divided by the card width.
     */
    var scaleFactor = 3f
    /**
     * Holds the finished card, or null when it could not be composed; set on the main thread by
     * onPostExecute.
     */
    val mutableBitmap = MutableLiveData<Bitmap?>()

    /**
     * Decodes the Base64 text stored under the key into a bitmap; BitmapFactory yields null when
     * the bytes are not a decodable image.
     */
    fun getBitmapFormLocal(imageName: String): Bitmap? {
        val decodedString = Base64.decode(
            DataPreference.readData(
                applicationContext,
                imageName
            ), Base64.DEFAULT
        )
        return BitmapFactory.decodeByteArray(decodedString, 0, decodedString.size)

    }

    /**
     * Reads the portrait object of the stored template, turning each missing coordinate into 0. A
     * parse failure is printed and leaves the previous values in place.
     */
    fun initUserImagePositions() {
        val templateData = DataPreference.readData(
            applicationContext,
            "userTemplateData"
        )
        if ("No_Data_Assigned" != templateData) {
            try {
                val background = JSONObject(templateData)
                val align = background.getJSONObject("portrait")
                userImageX = if (align.has("x")) align.getInt("x") else 0
                userImageY = if (align.has("y")) align.getInt("y") else 0
                userImageWidth = if (align.has("width")) align.getInt("width") else 0
                userImageHeight = if (align.has("height")) align.getInt("height") else 0
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Decodes and scales afresh on every access; it stands in for a missing user photo, both in
     * the photo dialog and in the card composition.
     */
    val noPhotoForUserBitmap: Bitmap
        get() {
            val imageWidth = 175
            val imageHeight = 205
            val src = BitmapFactory.decodeResource(
                applicationContext.resources,
                R.drawable.user_image_unavailable
            )

            // Scaled to a fixed 175 by 205 pixels without filtering.
            return Bitmap.createScaledBitmap(src, imageWidth, imageHeight, false)
        }
/**
 * Same size as the no-photo image but taken from a different drawable; it is drawn when the
 * portrait position sits at the origin.
 */
private val noPhotoForUserBitmaps: Bitmap
    get() {
        val imageWidth = 175
        val imageHeight = 205
        val src = BitmapFactory.decodeResource(
            applicationContext.resources,
            R.drawable.transparant_user_default
        )

        return Bitmap.createScaledBitmap(src, imageWidth, imageHeight, false)
    }

    /**
     * Rebuilt from the stored template on each access. Gson maps the template's text array onto
     * TemplateResponse.Text, and an unset template or a parse error yields an empty list.
     */
    val textObjects: List<TemplateResponse.Text>
        get() {
            val textList: MutableList<TemplateResponse.Text> = LinkedList()
            val templateData = DataPreference.readData(
                applicationContext,
                "userTemplateData"
            )
            if ("No_Data_Assigned" != templateData) {
                try {
                    val background = JSONObject(templateData)
                    val text = background.getJSONArray("text") //text is JSONArray
                    val list = Gson().fromJson<List<TemplateResponse.Text>>(
                        text.toString(),
                        object : TypeToken<List<TemplateResponse.Text?>?>() {}.type
                    )
                    textList.addAll(list)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            return textList
        }

    /**
     * Returns null if either input is missing; otherwise it draws into a new bitmap of the
     * background's size and wraps it with addWhiteBorder. Drawing order matters because later
     * draws cover earlier ones: text sits over the photo, which sits over the background.
     */
    fun burningProcessOfBitmaps(
        cardBackGround: Bitmap?,
        userImage: Bitmap?,
        textObjectsList: List<TemplateResponse.Text>
    ): Bitmap? {
        if (cardBackGround == null || userImage == null) {
            return null
        }
        var userImage = userImage
        val cardWidth = cardBackGround.width
        val cardHeight = cardBackGround.height
        val userImageXFloat = userImageX.toFloat()
        val userImageYFloat = userImageY.toFloat()

        // A portrait at 0,0, which is also what a missing portrait entry gives, swaps in the
        // default image in place of the supplied photo.
        if (userImageX == 0 && userImageY == 0) {
             userImage = noPhotoForUserBitmaps
        }

        val result = Bitmap.createBitmap(cardWidth, cardHeight, cardBackGround.config)
        val canvas = Canvas(result)
        val matrix = Matrix()
        canvas.drawBitmap(cardBackGround, matrix, null)
        // The photo is drawn at its natural size at the portrait origin; the portrait width and
        // height are not applied here.
        canvas.drawBitmap(userImage, userImageXFloat, userImageYFloat, null)
        for (text in textObjectsList) {
            // A negative coordinate hides the label. Each text entry has a label and a value
            // placed independently, each with its own color, size and font.
            if (text.labelX > -1 && text.labelY > -1) {
                val labelPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)
                labelPaint.color = Color.parseColor(text.labelColor)
                labelPaint.textSize = text.labelFontSize.toFloat()
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    labelPaint.fontFeatureSettings = text.labelFont
                }
                labelPaint.setTypeface(Typeface.create(text.labelFont, Typeface.BOLD))
                val textBounds = Rect()
                labelPaint.getTextBounds(
                        text.label, 0, text.label.length,
                        textBounds
                )
                // The y coordinate is the text baseline, so the glyphs rise above it.
                canvas.drawText(
                        text.label,
                        text.labelX.toFloat(),
                        text.labelY.toFloat(),
                        labelPaint
                )
            }
            if (text.valueX > -1 && text.valueY > -1) {
                val valuePaint = TextPaint(Paint.ANTI_ALIAS_FLAG)
                valuePaint.color = Color.parseColor(text.valueColor)
                valuePaint.textSize = text.valueFontSize.toFloat()
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    valuePaint.fontFeatureSettings = text.valueFont
                }
                // Failures while drawing a value are swallowed, so one bad entry does not stop the
                // card; label drawing has no such guard.
                try {
                    valuePaint.setTypeface(Typeface.create(text.valueFont, Typeface.BOLD))
                    val textBounds = Rect()
                    valuePaint.getTextBounds(
                            text.value, 0, text.value.length,
                            textBounds
                    )
                    canvas.drawText(
                            text.value,
                            text.valueX.toFloat(),
                            text.valueY.toFloat(),
                            valuePaint
                    )
                } catch (e: Exception) {
                    //ignore
                }
                MyLog.d("CANVAS", text.valueX.toString() + "--" + text.valueY)
            }
        }
        // Recorded before the border is added, so it is the card width that the portrait
        // coordinates refer to.
        backGroundWiths = result.width
        return addWhiteBorder(result)
    }

    /**
     * Paints a 4 px grey frame around the card: a 1000 by 600 card becomes 1008 by 608, with the
     * card drawn at offset 4,4.
     */
    private fun addWhiteBorder(bmp: Bitmap): Bitmap {
        val borderSize = 4
        val bmpWithBorder =
            Bitmap.createBitmap(bmp.width + borderSize * 2, bmp.height + borderSize * 2, bmp.config)
        val canvas = Canvas(bmpWithBorder)
        canvas.drawColor(Color.GRAY)
        canvas.drawBitmap(
            bmp,
            borderSize.toFloat(),
            borderSize.toFloat(),
            null
        )

        return getRoundedCornerBitmap(bmpWithBorder)
    }

    /**
     * Clips the bitmap to a rounded rectangle with 10 px corner radii. The filled round rectangle
     * on a transparent canvas acts as a mask, and SRC_IN keeps source pixels only where that mask
     * was drawn, so the corners stay transparent. ARGB_8888 gives the output the alpha channel
     * those corners need.
     */
    private fun getRoundedCornerBitmap(bitmap: Bitmap): Bitmap {
        val output =
            Bitmap.createBitmap(bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(output)
        val color = -0xbdbdbe
        val paint = Paint()
        val rect = Rect(0, 0, bitmap.width, bitmap.height)
        val rectF = RectF(rect)
        paint.isAntiAlias = true
        canvas.drawARGB(0, 0, 0, 0)
        paint.color = color
        canvas.drawRoundRect(rectF, 10f, 10f, paint)
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        canvas.drawBitmap(bitmap, rect, rect, paint)
        return output
    }

    /**
     * Runs the composition off the main thread; an AsyncTask instance can be executed only once,
     * so each run needs a new one.
     */
    inner class BitmapConversion : AsyncTask<Void?, Void?, Bitmap?>() {
        override fun doInBackground(vararg params: Void?): Bitmap? {
            val textList = textObjects
            // Must run before composing, since burningProcessOfBitmaps places the photo and
            // chooses the default image from the portrait position.
            initUserImagePositions()
            // A user photo that fails to decode falls back to the no-photo image, so only an
            // undecodable background yields null.
            return burningProcessOfBitmaps(
                getBitmapFormLocal("BackGroundData"),
                getBitmapFormLocal("userImageData") ?: noPhotoForUserBitmap,
                    textList
            )
        }

        override fun onPostExecute(bitmap: Bitmap?) {
            super.onPostExecute(bitmap)
            // onPostExecute runs on the main thread, so the LiveData value can be set directly.
            mutableBitmap.value = bitmap
        }
    }
}
