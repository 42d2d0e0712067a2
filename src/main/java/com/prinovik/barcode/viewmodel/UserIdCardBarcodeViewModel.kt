/*
 * Fetches an auth token, a card template and customer card data through the repository, and saves
 * the results in DataPreference. It then builds an ID card bitmap from those saved values.
 * doGetFirstAuth saves tokens, getTemplate saves the template JSON under "userTemplateData", and
 * getCustomerId saves base64 background and photo strings under "BackGroundData" and
 * "userImageData". BitMapConversion reads these keys on a background thread, draws background,
 * portrait and text, adds a border and rounded corners, and posts the result to mutableBitmap. The
 * template and customer data must be saved before the task runs, or the card comes out incomplete
 * or null.
 */
package com.prinovik.barcode.viewmodel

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

import com.prinovik.base.model.FirstAuthResponse
import com.prinovik.base.repo.AuthRepository
import com.prinovik.base.viewmodel.BaseViewModel
import com.prinovik.settings.model.CustomerIdCardResponse
import com.prinovik.settings.model.TemplateResponse
import com.prinovik.utils.DataPreference
import com.prinovik.utils.MyLog
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

import java.util.LinkedList
import java.util.concurrent.TimeUnit

import org.cdta.iride.R
import org.json.JSONObject

/**
 * loader and error come from BaseViewModel; results go out through the MutableLiveData fields,
 * while layout numbers live in plain vars that the drawing methods both write and read.
 */
class UserIdCardBarcodeViewModel(application: Application, private val authRepo: AuthRepository) : BaseViewModel(application) {

    val context: Application = application

    private lateinit var firstAuthDisposableObserver: DisposableObserver<FirstAuthResponse>
    private lateinit var templateResponseDisposableObserver: DisposableObserver<TemplateResponse>
    private lateinit var customerIdResponseDisposableObserver: DisposableObserver<CustomerIdCardResponse>

    var scaleFactor = 3f
    /**
     * One ARGB int serves as the fill in addColoredBorder and as the mask colour in
     * getRoundedCornerBitmap.
     */
    private val borderColor = -0x7f7f80
    /**
     * These four fields are filled by initUserImagePositions from the template's portrait object,
     * with 0 for any missing key; burningProcessOfBitmaps treats x and y both 0 as having no
     * portrait position.
     */
    var userImageX = 0
    var userImageY = 0
    var userImageWidth = 0
    var userImageHeight = 0
    /**
     * gHeight and gWidth are written only by setRatio.
     */
    var gHeight = 0
    var gWidth = 0
    /**
     * Holds the width of the composed card before the border, so it is 10 px less than the posted
     * bitmap.
     */
    var backGroundWiths = 0
    /**
     * onPostExecute sets this; it gets null when the background cannot be decoded.
     */
    val mutableBitmap = MutableLiveData<Bitmap?>()
    val applicationContext = application
    val templateResponse = MutableLiveData<TemplateResponse>()
    val customerIdResponse = MutableLiveData<CustomerIdCardResponse>()
    val firstAuthResponse = MutableLiveData<FirstAuthResponse>()


    /**
     * When isTokenForCard is true only "access_token_for_id" is written and "first_auth_token"
     * keeps its old value; the response is posted even when its token is empty.
     */
    fun doGetFirstAuth(isTokenForCard:Boolean=false) {
        firstAuthDisposableObserver = object : DisposableObserver<FirstAuthResponse>() {
            override fun onNext(list: FirstAuthResponse) {

                firstAuthResponse.postValue(list)
                if (list.access_token.isNotEmpty()) {
                    if(!isTokenForCard)
                    DataPreference.writeData(
                        applicationContext,
                        "first_auth_token",
                        list.access_token
                    )

                    DataPreference.writeData(
                        applicationContext,
                        "access_token_for_id",
                        list.access_token
                    )
                }

            }

            override fun onError(e: Throwable) {

                error.postValue(handleError(e))
                loader.postValue(false)
            }

            override fun onComplete() {

            }

        }
        // debounce emits an item only after 400 ms pass with no newer item, so a quick second
        // emission replaces the first.
        val observable = authRepo.getFirstAuth()
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .debounce(400, TimeUnit.MILLISECONDS)

        // Each call assigns a new observer to the field, so onCleared disposes only the most
        // recent one.
        observable.subscribe(firstAuthDisposableObserver)

    }

    fun getTemplate() {

        loader.postValue(true)
        templateResponseDisposableObserver = object : DisposableObserver<TemplateResponse>() {
            // observeOn puts onNext on the main thread, so setting value directly is allowed here.
            override fun onNext(response: TemplateResponse) {
                templateResponse.value=response
                // The template is saved only when it has a portrait, so the drawing code reads the
                // last template that had one.
                if( response.portrait!=null){
                    val jsonInString: String = Gson().toJson(response, TemplateResponse::class.java)
                    DataPreference.writeData( applicationContext,"userTemplateData", jsonInString.toString())
                }
                loader.postValue(false)

            }

            override fun onError(e: Throwable) {
                error.postValue(handleError(e))
                loader.postValue(false)

            }

            override fun onComplete() {

            }

        }
        // user_id is read when the call is made, so it must already be saved.
        val observable = authRepo.getTemplate(DataPreference.readData(applicationContext, "user_id"))
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .debounce(400, TimeUnit.MILLISECONDS)

        observable.subscribe(templateResponseDisposableObserver)

    }

    fun getCustomerId() {
        loader.postValue(true)
        customerIdResponseDisposableObserver = object : DisposableObserver<CustomerIdCardResponse>() {
            override fun onNext(response: CustomerIdCardResponse) {

                // Preferences are written before the LiveData changes, so an observer of
                // customerIdResponse that starts BitMapConversion finds the new images stored.
                processResponse(response)
                customerIdResponse.value=response
                loader.postValue(false)


            }

            override fun onError(e: Throwable) {
                error.postValue(handleError(e))
                loader.postValue(false)

            }

            override fun onComplete() {

            }

        }
        val observable =
            authRepo.getCustomerId( DataPreference.readData(
                applicationContext,
                "user_id"))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .debounce(400, TimeUnit.MILLISECONDS)

        observable.subscribe(customerIdResponseDisposableObserver)

    }
    /**
     * A null or empty string is saved as "No_Data_Assigned", so the key always holds a value after
     * a response.
     */
    fun processResponse(serverResult: CustomerIdCardResponse) {
        // store background base64 data
        if (serverResult.template64 == null || serverResult.template64 == "") {
            DataPreference.writeData(
                applicationContext,
                "BackGroundData",
                "No_Data_Assigned"
            )
        } else {
            DataPreference.writeData(
                applicationContext,
                "BackGroundData",
                serverResult.template64
            )
        }

        // store profile image base64 data
        if (serverResult.existingPhoto == null || serverResult.existingPhoto == "") {
            DataPreference.writeData(
                applicationContext,
                "userImageData",
                "No_Data_Assigned"
            )
        } else {

            DataPreference.writeData(
                applicationContext,
                "userImageData",
                serverResult.existingPhoto
            )
        }
    }

    /**
     * Gives an empty list when no template is stored, the "text" array is missing, or parsing
     * fails.
     */
    private fun getTextObjects(): List<TemplateResponse.Text> {
        var text: List<TemplateResponse.Text> = LinkedList<TemplateResponse.Text>()
        val templateTextObject =
            DataPreference.readData(context, "userTemplateData")
        val textObjectsFromTemplateResult = "No_Data_Assigned"
        if (textObjectsFromTemplateResult != templateTextObject) {
            try {
                val jsonArray = JSONObject(templateTextObject).getJSONArray("text")
                // A TypeToken keeps the generic List element type, which Gson cannot recover from
                // a plain class.
                val text2 = object : TypeToken<List<TemplateResponse.Text?>?>() {}.type
                text = Gson().fromJson(jsonArray.toString(), text2)

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return text
    }

    /**
     * Scales the image by the smaller of the two ratios so it fits inside the layout; for example,
     * layout 300x200 and image 600x300 give ratios 0.5 and 0.667, so 0.5 is used and gWidth is
     * 300, gHeight 150.
     */
    fun setRatio(layoutWidth: Int, layoutHeight: Int, imageWidth: Int, imageHeight: Int) {
        val imageW = imageWidth.toFloat()
        val widthScale = layoutWidth / imageW
        val imageH = imageHeight.toFloat()
        val heightScale = layoutHeight / imageH
        // fit the image inside the layout using the smaller scale
        if (widthScale > heightScale) {
            gWidth = (imageW * heightScale).toInt()
            gHeight = (imageH * heightScale).toInt()
        } else {
            gWidth = (imageW * widthScale).toInt()
            gHeight = (imageH * widthScale).toInt()
        }
    }

    // image position and size from the stored template
    private fun initUserImagePositions() {
        // If "portrait" is missing, getJSONObject throws and all four fields keep their values
        // from the previous call.
        val jsonTemplateObject =
            DataPreference.readData(context, "userTemplateData")
        val translateObjectsFromTemplateResult = "No_Data_Assigned"
        if (translateObjectsFromTemplateResult != jsonTemplateObject) {
            try {
                val jsonObject = JSONObject(jsonTemplateObject).getJSONObject("portrait")
                userImageX = if (jsonObject.has("x")) jsonObject.getInt("x") else 0
                userImageY = if (jsonObject.has("y")) jsonObject.getInt("y") else 0
                userImageWidth = if (jsonObject.has("width")) jsonObject.getInt("width") else 0
                userImageHeight = if (jsonObject.has("height")) jsonObject.getInt("height") else 0
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * doInBackground runs off the main thread and onPostExecute runs on it; rWidth and rHeight
     * keep the decoded background size.
     */
    inner class BitMapConversion : AsyncTask<Void?, Void?, Bitmap?>() {
        private var rWidth = 0
        private var rHeight = 0
        override fun doInBackground(vararg voids: Void?): Bitmap? {

            // Positions must be loaded before drawing, because burningProcessOfBitmaps reads
            // userImageX and userImageY from the fields.
            val mTextObjects: List<TemplateResponse.Text> = getTextObjects()
            initUserImagePositions()

            // Base64.decode throws IllegalArgumentException for a string that is not base64; that
            // failure becomes null here and the task ends with no card.
            val cardBackGround = try {
                getBitmapFormLocal("BackGroundData")
            } catch (e: IllegalArgumentException) {
                null
            }

            // Returning null here makes onPostExecute post no bitmap.
            if (cardBackGround == null) {
                // card background is required
                return null
            } else {
                rHeight = cardBackGround.height
                rWidth = cardBackGround.width
            }

            var userImage = getBitmapFormLocal("userImageData")

            // If the photo bytes do not decode to an image, the unavailable-photo drawable is used
            // instead.
            if (userImage == null) userImage = getNoPhotoForUserBitmap()
            return burningProcessOfBitmaps(cardBackGround, userImage, mTextObjects)
        }

        override fun onPostExecute(bitmap: Bitmap?) {
            super.onPostExecute(bitmap)
            // A null result is posted as well, so observers can tell that no card was built.
            mutableBitmap.value = bitmap
        }
    }

    /**
     * The drawable is decoded and then scaled to 175x205 without filtering.
     */
    fun getNoPhotoForUserBitmap(): Bitmap {
        return Bitmap.createScaledBitmap(
            BitmapFactory.decodeResource(
                context.resources,
                R.drawable.user_image_unavailable
            ), 175, 205, false
        )
    }

    /**
     * A transparent default of the same 175x205 size, used when the template gives no portrait
     * position.
     */
    private fun getNoPhotoForUserBitmaps(): Bitmap {
        return Bitmap.createScaledBitmap(
            BitmapFactory.decodeResource(
                context.resources,
                R.drawable.transparant_user_default
            ), 175, 205, false

        )
    }

    /**
     * Reads the saved string and decodes it as base64, then as an image; decodeByteArray returns
     * null when the bytes are not a supported image format.
     */
    fun getBitmapFormLocal(imageName: String): Bitmap? {
        val decodedString = Base64.decode(
            DataPreference.readData(
                context,
                imageName
            ), Base64.DEFAULT
        )

        return BitmapFactory.decodeByteArray(decodedString, 0, decodedString.size)
    }

    /**
     * Returns null if either bitmap is null. Otherwise it draws the background, the portrait at
     * the template position and each text entry, then passes the result to addColoredBorder.
     */
    fun burningProcessOfBitmaps(
        cardBackGround: Bitmap?,
        userImage: Bitmap?,
        textObjectsList: List<TemplateResponse.Text>
    ): Bitmap? {
        val width: Int
        val height: Int
        if (cardBackGround == null || userImage == null) {
            return null
        }
        width = cardBackGround.width
        height = cardBackGround.height

        /***
         * Using configuration values to set the position of the user image
         */
        val getX = userImageX.toFloat()
        val getY = userImageY.toFloat()

        // When x and y are both 0, the given photo is replaced by the transparent default, drawn
        // at the top-left corner.
        val mUserImage: Bitmap?
        if (userImageX == 0 && userImageY == 0) {
            // if no settings then apply default
            mUserImage = getNoPhotoForUserBitmaps()
        } else {
            mUserImage = userImage
        }
        // The new bitmap matches the background's size and pixel config, so the background fills
        // it exactly.
        val b = Bitmap.createBitmap(width, height, cardBackGround.config)
        val mCanvas = Canvas(b)
        // An identity Matrix draws the background unscaled at the origin.
        mCanvas.drawBitmap(cardBackGround, Matrix(), null)

        if (mUserImage != null) {
            mCanvas.drawBitmap(mUserImage, getX, getY, null)
        }

        /*****
         * Setting positions for mainContent
         */
        for (textObject in textObjectsList) {
            /**
             * Using Configuration file take out the values for the texts
             */
            val (label, labelColor, labelFont, labelFontSize, _, labelX, labelY,
                value, valueColor, _, valueFont, valueFontSize, _, _, valueX, valueY) = textObject


            // main text, drawn only when its position is set
            if (labelX > -1 && labelY > -1) {
                // The label is drawn only when labelX and labelY are both 0 or more; -1 in either
                // one skips it.
                val textPaint =
                    TextPaint(Paint.ANTI_ALIAS_FLAG)
                // Color.parseColor throws IllegalArgumentException for a string it cannot read,
                // and nothing here catches it, so it ends doInBackground.
                textPaint.color = Color.parseColor(labelColor)
                textPaint.textSize = labelFontSize.toFloat()
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    textPaint.fontFeatureSettings = labelFont
                }
                // Typeface.create picks the family named by labelFont in bold, falling back to a
                // default family if that name is not found.
                textPaint.typeface = Typeface.create(labelFont, Typeface.BOLD)
                val textBounds = Rect()
                textPaint.getTextBounds(label, 0, label.length, textBounds);

                // The y value is the text baseline, so glyphs rise above labelY.
                mCanvas.drawText(label, labelX.toFloat(), labelY.toFloat(), textPaint)
            }
            // Same -1 rule as the label, but errors while drawing the value text are swallowed, so
            // a bad value leaves a blank instead of stopping the card.
            if (valueX > -1 && valueY > -1) {
                val textPaint =
                    TextPaint(Paint.ANTI_ALIAS_FLAG)
                // This parseColor call is outside the try, so a bad valueColor still throws.
                textPaint.color = Color.parseColor(valueColor)
                textPaint.textSize = valueFontSize.toFloat()
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    textPaint.fontFeatureSettings = valueFont
                }
                textPaint.typeface = Typeface.create(valueFont, Typeface.BOLD)
                val textBounds = Rect()
                try {
                    textPaint.getTextBounds(value, 0, value.length, textBounds)

                    mCanvas.drawText(value, valueX.toFloat(), valueY.toFloat(), textPaint)
                } catch (nul: Exception) {
                }
                // Logs the position of each value that is drawn.
                MyLog.d("CANVAS", "$valueX--$valueY")
            }

        }
        // Saved before the border is added.
        backGroundWiths = b.getWidth()
        return addColoredBorder(b)
    }


    /**
     * Adds a 5 px band on every side: a 600x380 card becomes 610x390, with the card drawn at (5,5)
     * over a fill of borderColor.
     */
    private fun addColoredBorder(bmp: Bitmap): Bitmap {
        // bmp= BITMAP WITH BACKGROUND AND IMAGE DATA
        val bmpWithBorder = Bitmap.createBitmap(
            bmp.width + 10,
            bmp.height + 10,
            bmp.config
        )
        val canvas = Canvas(bmpWithBorder)
        canvas.drawColor(borderColor)
        canvas.drawBitmap(bmp, 5f, 5f, null)
        return getRoundedCornerBitmap(bmpWithBorder)
    }

    /**
     * Draws a rounded rectangle with 6 px corner radius as a mask. SRC_IN then keeps the bitmap's
     * pixels only where the mask is opaque, so the corners end up transparent.
     */
    private fun getRoundedCornerBitmap(bitmap: Bitmap): Bitmap {
        val output =
            Bitmap.createBitmap(bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(output)

        val color = borderColor
        val paint = Paint()
        val rect = Rect(0, 0, bitmap.width, bitmap.height)
        val rectF = RectF(rect)
        val roundPx = 6f

        paint.isAntiAlias = true
        // Clears every pixel to fully transparent before the mask is drawn.
        canvas.drawARGB(0, 0, 0, 0)
        paint.color = color
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint)

        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        canvas.drawBitmap(bitmap, rect, rect, paint)

        return output
    }

    /**
     * The isInitialized checks are needed because each observer exists only after its fetch method
     * has been called.
     */
    override fun onCleared() {
        if (::firstAuthDisposableObserver.isInitialized) firstAuthDisposableObserver.dispose()
        if (::templateResponseDisposableObserver.isInitialized) templateResponseDisposableObserver.dispose()
        if (::customerIdResponseDisposableObserver.isInitialized) customerIdResponseDisposableObserver.dispose()
        super.onCleared()
    }





}
