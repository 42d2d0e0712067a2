package com.prinovik.ticketing.repo

import android.app.Application
import android.graphics.Bitmap
import android.graphics.Color
import android.os.AsyncTask
import android.util.Base64
import android.util.Log

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.prinovik.barcode.model.EventSyncRequest
import com.prinovik.base.data.local.AppDatabase
import com.prinovik.base.data.remote.GFAPIInterface
import com.prinovik.base.model.BaseResponse
import com.prinovik.purchase.models.Products
import com.prinovik.ticketing.doa.EventsDAO
import com.prinovik.ticketing.doa.LoyaltyDao
import com.prinovik.ticketing.models.AccountBalance
import com.prinovik.ticketing.models.Attribute
import com.prinovik.ticketing.models.Attributes
import com.prinovik.ticketing.models.EncryptionKeyResponse
import com.prinovik.ticketing.models.Events
import com.prinovik.ticketing.models.Loyalty
import com.prinovik.ticketing.models.WalletContents
import com.prinovik.utils.CryptoUtils
import com.prinovik.utils.DataPreference
import com.prinovik.utils.EncryptionSet
import com.prinovik.utils.MyLog
import com.prinovik.utils.Utilities
import com.prinovik.walletinstructions.model.AssignWalletResponse
import com.prinovik.walletinstructions.model.CreateWalletResponse
import com.google.gson.Gson
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.QRCodeWriter
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel

import io.reactivex.Observable

import java.util.Hashtable
import java.util.LinkedList
import java.util.Locale

import org.cdta.iride.R
import org.json.JSONException
import org.json.JSONObject

class TicketsRepo(
    private val apiInterface: GFAPIInterface,
    val application: Application,
    private val tenant: String
) : ITicketsRepo {

    private val walletContentsList: MutableLiveData<List<WalletContents>> = MutableLiveData()


    fun getAllActivities(): LiveData<List<WalletContents>> {
        return walletContentsList
    }

    private var appDatabase = AppDatabase.getDatabase(application)!!


    private class InsertEventTask(private val eventsDAO: EventsDAO) : AsyncTask<Events, Void, Void>() {
        override fun doInBackground(vararg params: Events?): Void? {
            eventsDAO.addEvent(params[0])
            return null
        }

    }


    override fun addEvent(events: Events)
    {
        appDatabase.eventsDAO().addEvent(events)
    }

    fun deleteListOfIdentifiers(identifierList: LinkedList<String>) {

        for (id in identifierList) {
            appDatabase.walletDAO().deleteIdentifier(id)
        }

    }


     fun getPYGWallet(type: String): LiveData<WalletContents> {
        return appDatabase.walletDAO().getPYGWallet(type)
    }


    fun addLoyalty(loyaltyModel: Loyalty) {
        AddLoyalty(appDatabase.loyaltyDao()).execute(loyaltyModel)
    }

    fun insertWalletContent(walletContents: WalletContents) {
        if(walletContents.attributes == null) {
            val attributes = Attributes();
            val attributeList = ArrayList<Attribute>();

            var attribute = Attribute();
            attribute.key = "TicketGroup";
            attribute.value = walletContents.ticketGroup;
            attributeList.add(attribute);
            attribute = Attribute()
            attribute.key = "Member";
            attribute.value = walletContents.member;
            attributeList.add(attribute);

            attributes.attribute=attributeList;

            walletContents.attributes = attributes;
        }
        appDatabase.walletDAO().addWalletContent(walletContents)

    }

    private class AddLoyalty(val loyaltyDao: LoyaltyDao) : AsyncTask<Loyalty, Void, Void>() {

        override fun doInBackground(vararg params: Loyalty): Void? {
            insertLoyalty(params[0])
            return null
        }

        private fun insertLoyalty(loyaltyModel: Loyalty) {
            loyaltyDao.insertLoyalty(loyaltyModel)
        }

    }

    override fun getAllCappedRide(productsList: List<Products>): Map<Int, List<Loyalty>> {
        var mapLoyalty = mutableMapOf<Int, List<Loyalty>>()
        for (item in productsList) {
            val list = appDatabase.loyaltyDao().getAllCappedRideData(Utilities.getStartTimeOfDate(application),0, item.getTicketId())
            mapLoyalty.put(item.getTicketId(), list)
        }
        return mapLoyalty
    }

    override fun getAllBonusRide(productsList: List<Products>): Map<Int, List<Loyalty>> {
        var mapBonusList = mutableMapOf<Int, List<Loyalty>>()
        for (item in productsList) {
            val startTimeData = appDatabase.loyaltyDao().getStartFromBonusRide(2, item.getTicketId())

            val list = appDatabase.loyaltyDao().getAllBonusRideData(startTimeData, item.getTicketId(), 1)
            mapBonusList.put(item.getTicketId(), list)

        }
        return mapBonusList

    }

    /**
     * Get Wallet Contents from SERVER API when online, followed by the local DB
     */
    override fun getWalletContents(): Observable<List<WalletContents>> {

        val walletId = DataPreference.readData(application, "walletId")

        var getWalletApi: Observable<List<WalletContents>>? = null

        val isOnline = Utilities.isOnline(application)
        if (isOnline)

            getWalletApi = getWalletContentsFromAPI(walletId)

        var getWalletDb = getWalletContentsFromDb()

        if (isOnline)

            getWalletDb = Observable.concatArrayEager(getWalletApi, getWalletDb)


        return getWalletDb
    }

    /**
     * Get Wallet Contents  from SERVER API
     */
    private fun getWalletContentsFromAPI(walletId: String): Observable<List<WalletContents>> {

        return apiInterface.getWalletContents(walletId, tenant)
            .doOnNext { t ->

                try {

                    val idList = ArrayList<String>()

                    idList.addAll(appDatabase.walletDAO().getAllIdentifierList())

                    for (contents in t) {
                        // Removed first, so an item that fails below keeps its stored row.
                        idList.remove(contents.identifier)
                        try {
                            var lastActivationTypeLive: Long = 0
                            val walletContent = appDatabase.walletDAO().getWalletContent(contents.ticketIdentifier!!)
                            contents.lastActivationTime = 0
                            contents.lastActivationType = ""
                            contents.brtData = ""
                            if (walletContent != null) {
                                lastActivationTypeLive = walletContent.lastActivationTime
                                contents.lastActivationTime = walletContent.lastActivationTime
                                if (walletContent.lastActivationType != null) {
                                    contents.lastActivationType = walletContent.lastActivationType

                                }
                                if (walletContent.brtData != null) {
                                    contents.brtData = walletContent.brtData

                                }

                            }

                            if ("active" == contents.status && null == contents.activationDate) {
                                contents.activationDate = contents.startDate
                            }

                            if (contents.attributes != null) {
                                val size = contents.attributes!!.attribute!!.size
                                var i = 0
                                while (i < size) {
                                    if (contents.attributes!!.attribute!![i]?.key == "TicketGroup") {
                                        contents.ticketGroup = contents.attributes!!.attribute!![i]?.value
                                    } else if (contents.attributes!!.attribute!![i]?.key == "Member") {
                                        contents.member = contents.attributes!!.attribute!![i]?.value
                                    }
                                    i++
                                }
                            }
                            if (contents.expirationDate != null) {
                                contents.expirationDate = Utilities.getTimeInMillis(contents.expirationDate)
                            }
                            if (contents.activationDate != null) {
                                contents.activationDate = Utilities.getTimeInMillis(contents.activationDate)
                            }


                            MyLog.d(TAG, "Updated Wallet :\n$contents")
                            insertWalletContent(contents)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                    }

                    // Identifiers no longer returned by the server are removed, except stored rides still inside their activation window
                    for (identifierId in idList) {
                        val content = appDatabase.walletDAO().getIdentifierWalletContent(identifierId)
                        if (null != content && "stored_ride" == content.type) {
                            var deleteIdentifier = true
                            if ("NORMAL".equals(content.lastActivationType, ignoreCase = true)) {

                                if (content.lastActivationTime + (content.barcodeTimer ?: 0) * 1000 > System.currentTimeMillis()) {
                                    deleteIdentifier = false
                                }
                            }

                            if ("BRT Scan".equals(content.lastActivationType, ignoreCase = true)) {
                                if (content.lastActivationTime + content.brtTimer * 1000 > System.currentTimeMillis()) {
                                    deleteIdentifier = false
                                }
                            }

                            if (deleteIdentifier) {
                                appDatabase.walletDAO().deleteIdentifier(identifierId)
                            }
                        } else if (!identifierId.contains("$")) {
                            appDatabase.walletDAO().deleteIdentifier(identifierId)
                        }
                    }
                } catch (e: JSONException) {
                    MyLog.e(TAG, "JSONException: $e")
                } catch (e: Exception) {
                    MyLog.e(TAG, "JSONException: $e")
                    throw e
                }


            }
    }

    /**
     * Get Wallet Contents stored in the local DB
     */
    private fun getWalletContentsFromDb(): Observable<List<WalletContents>> {

        return appDatabase.walletDAO().getAllWallets()
            .toObservable()
            .doOnNext { t -> Log.e("REPOSITORY DB *** ", t.size.toString()) }
            .doOnError { t -> t.printStackTrace() }
    }

    /**
     * Get Products of the given type from local DB
     */
    override fun getProductsFromDbByType(type: Int): Observable<List<Products>> {

        return appDatabase.productsDAO().getProductsByTypeRxj(type)
            .toObservable()
            .doOnNext { t ->
                Log.e("REPOSITORY DB *** ", t.size.toString())

            }
            .doOnError { t -> t.printStackTrace() }
    }

    /**
     * Get Pay As You Go Products from local DB
     */
    override fun getProductsFromDbByType(): Observable<List<Products>> {

        return appDatabase.productsDAO().getProductsByTypePYG(
            3,
            2
        )
            .toObservable()
            .doOnNext { t -> Log.e("REPOSITORY DB *** ", t.size.toString()) }
            .doOnError { t -> t.printStackTrace() }
    }

    fun getPYGProduct(): Observable<List<Products>> {

        return appDatabase.productsDAO().getProductsByTypeRxj(3)
            .toObservable()
            .doOnNext { t -> Log.e("REPOSITORY DB *** ", t.size.toString()) }
            .doOnError { t -> t.printStackTrace() }
    }

    override fun getAccountBalance(): Observable<AccountBalance> {

        return Observable.concatArrayEager(apiInterface.getAccountBalance(tenant)
            .doOnNext {
                if (it != null) {
                    Log.d("API_RESPONSE* ", it.toString())
                    DataPreference.writeData(application, "account_balance", it.balance)
                }

            })

    }

    /**
     * Builds the displayed ticket list: skips the pay as you go ticket and expired tickets,
     * and adds a pending entry for every extra instance of a ticket
     */
    fun convertData(it: List<WalletContents>): List<WalletContents> {
        val list = ArrayList<WalletContents>()
        for (i in 0 until it.size) {
            if (!it[i].ticketIdentifier.equals(
                    DataPreference.readData(application, "payAsYouGO_ID_purchase"),
                    ignoreCase = true
                )
            ) {
                val contents = it[i]
                if (contents.status.equals("active", ignoreCase = true)) {
                    contents.visibleStatus = "Active"
                    if (contents.type.equals("stored_ride", ignoreCase = true)) {
                        try {
                            if (contents.valueRemaining == 0.0f) {
                                // A used up stored ride stays visible while its last activation is still valid
                                if (contents.lastActivationTime + contents.barcodeTimer!! * 1000 > System.currentTimeMillis()
                                    && contents.lastActivationType!!.equals("NORMAL", ignoreCase = true)
                                ) {
                                    list.add(contents)
                                } else if (contents.lastActivationTime + contents.brtTimer * 1000 > System.currentTimeMillis()
                                    && contents.lastActivationType!!.equals("BRT Scan", ignoreCase = true)
                                ) {
                                    list.add(contents)
                                }
                            } else {
                                list.add(contents)
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                            list.add(contents)
                        }
                    } else {
                        list.add(contents)
                    }
                    for (j in 0 until contents.instanceCount) {
                        val pending = WalletContents()
                        pending.purchasedDate = contents.purchasedDate
                        pending.type = contents.type
                        pending.fare = contents.fare
                        pending.instanceCount = -1
                        pending.description = contents.description
                        pending.visibleStatus = "Pending"
                        pending.status = "SignedPending"
                        pending.ticketIdentifier = contents.ticketIdentifier
                        pending.valueRemaining = contents.valueRemaining
                        pending.valueOriginal = contents.valueOriginal
                        pending.barcodeTimer = contents.barcodeTimer
                        pending.isBRTEnabled = contents.isBRTEnabled
                        pending.brtTimer = contents.brtTimer
                        pending.brtData = contents.brtData
                        pending.expirationType = contents.expirationType
                        pending.ticketFarecode = contents.ticketFarecode
                        pending.agencyId = contents.agencyId
                        pending.designator = contents.designator
                        pending.attributes = contents.attributes
                        pending.balance = contents.balance
                        pending.slot = contents.slot
                        pending.group = contents.group
                        pending.productDescription = contents.productDescription
                        pending.ticketTypeId = contents.ticketTypeId
                        pending.ticketSubTypeId = contents.ticketSubTypeId
                        pending.isSubscribable = false
                        pending.replenishValueMin = contents.replenishValueMin
                        pending.replenishThreshold = contents.replenishThreshold
                        pending.expirationDate = contents.expirationDate
                        list.add(pending)
                    }
                } else if (!contents.status.equals("Expired", ignoreCase = true)) {
                    for (j in 0 until contents.instanceCount + 1) {
                        val pending = WalletContents()
                        pending.purchasedDate = contents.purchasedDate
                        pending.type = contents.type
                        pending.identifier = contents.identifier
                        pending.ticketGroup = contents.ticketGroup
                        pending.description = contents.description
                        pending.barcodeTimer = contents.barcodeTimer
                        pending.member = contents.member
                        pending.ticketExpiryDate = contents.ticketExpiryDate
                        pending.ticketEffectiveDate = contents.ticketEffectiveDate
                        pending.ticketIdentifier = contents.ticketIdentifier
                        pending.instanceCount = contents.instanceCount
                        pending.fare = contents.fare
                        pending.track = ""
                        pending.visibleStatus = "Pending"
                        pending.status = "pending_activation"
                        pending.valueRemaining = contents.valueRemaining
                        pending.valueOriginal = contents.valueOriginal
                        pending.isBRTEnabled = contents.isBRTEnabled
                        pending.brtTimer = contents.brtTimer
                        pending.brtData = contents.brtData
                        pending.expirationType = contents.expirationType
                        pending.ticketFarecode = contents.ticketFarecode
                        pending.agencyId = contents.agencyId
                        pending.designator = contents.designator
                        pending.attributes = contents.attributes
                        pending.balance = contents.balance
                        pending.slot = contents.slot
                        pending.group = contents.group
                        pending.productDescription = contents.productDescription
                        pending.ticketTypeId = contents.ticketTypeId
                        pending.ticketSubTypeId = contents.ticketSubTypeId
                        pending.isSubscribable = false
                        pending.replenishValueMin = contents.replenishValueMin
                        pending.replenishThreshold = contents.replenishThreshold
                        pending.expirationDate = contents.expirationDate
                        list.add(pending)
                    }
                }
            }
        }
        return list
    }

    override fun getWalletStatus(): Observable<CreateWalletResponse> {

        val walletId = DataPreference.readData(application, "walletId")
        return Observable.concatArrayEager(apiInterface.getWalletStatus(walletId, tenant)
            .doOnNext {
                if (it != null) {
                    Log.d("API_RESPONSE* ", Gson().toJson(it))
                    val result = it.result
                    if (null == result.fareCodeExpiry) {
                        result.fareCodeExpiry = "0"
                    }
                    DataPreference.writeData(application, "walletId", walletId)
                    DataPreference.writeData(application, "card_name", result.nickname)
                    DataPreference.writeData(application, "card_Type", result.cardType)
                    DataPreference.writeData(application, "account_Type", result.accountType)
                    DataPreference.writeData(application, "printed_Id", result.printedId)
                    DataPreference.writeData(application, "ticket_group_id", result.accTicketGroupId)
                    DataPreference.writeData(application, "member_id", result.accMemberId)
                    DataPreference.writeData(application, "wallet_status", result.status)
                    DataPreference.writeData(application, "wallet_statusid", result.statusId.toString())
                    if (result.fareCodeExpiry != null) {
                        DataPreference.writeData(application, "farecode_expiry", result.fareCodeExpiry)
                    } else {
                        DataPreference.writeData(application, "farecode_expiry", "0")
                    }
                }

            })

    }

    override fun doEventCharge(
        arrayList: ArrayList<EventSyncRequest>, identifier: String
    ): Observable<BaseResponse> {
         return Observable.concatArrayEager(
             apiInterface.doEventCharge(
                 arrayList,
                 DataPreference.readData(application, "walletId"),
                 identifier,
                 tenant
             ).doOnNext {
                 if(it != null) {
                     Log.e("REPOSITORY API *** ", it.toString())

                 }
             })

    }


    override fun getEncryptionKey(): Observable<EncryptionKeyResponse>
    {
        return apiInterface.getEncryptionKey(tenant)
            .doOnNext { t ->
                if(t != null) {
                    Log.d("API_RESPONSE* ", "Encryption key received")

                    DataPreference.writeData(application, "secretKey", t.result.secretKey)
                    DataPreference.writeData(application, "algorithm", t.result.algorithm)
                    DataPreference.writeData(
                        application,
                        "initializationVector",
                        t.result.initializationVector
                    )
                    DataPreference.writeData(application, "key_Id", t.result.keyId)
                }

            }

    }

    override fun releaseWallet(currentWallet: String): Observable<AssignWalletResponse> {
        return apiInterface.releaseWallet(currentWallet, tenant)
            .doOnNext {
                Log.e("REPOSITORY API * ", it.toString())
            }
    }

    override fun isCappedApplied(cappedObject: JSONObject?): Int {
        if (null != cappedObject) {

            try {
                val ticketId = if (cappedObject.has("TicketId")) cappedObject.getString("TicketId") else ""
                val fareCode = if (cappedObject.has("FareCode")) cappedObject.getString("FareCode") else ""

                DataPreference.writeData(application, "capped_ticket_id", ticketId)
                DataPreference.writeData(application, "capped_farecode", fareCode)
                if (cappedObject.has("Threshold")) {
                    return cappedObject.getInt("Threshold")
                }

            } catch (e: JSONException) {
                e.printStackTrace()
            }

        }

        return 0
    }

    override fun isBonusApplied(objectBonus: JSONObject?): Int {
        if (null != objectBonus) {

            try {
                val ticketId = if (objectBonus.has("TicketId")) objectBonus.getString("TicketId") else ""
                val fareCode = if (objectBonus.has("FareCode")) objectBonus.getString("FareCode") else ""

                DataPreference.writeData(application, "bonus_ticket_id", ticketId)
                DataPreference.writeData(application, "bonus_farecode", fareCode)
                if (objectBonus.has("Threshold")) {
                    return objectBonus.getInt("Threshold")
                }

            } catch (e: JSONException) {
                e.printStackTrace()
            }

        }
        return 0
    }

    fun createRequest(obj: WalletContents, isPayAsYouGo: Boolean): java.util.ArrayList<EventSyncRequest> {
        var eventSyncRequestList = java.util.ArrayList<EventSyncRequest>()

        try {

            val eventSyncRequest = EventSyncRequest()
            eventSyncRequest.chargeDate =  System.currentTimeMillis()
            eventSyncRequest.activationType = obj.activationType ?: ""
            eventSyncRequest.activityType = obj.activityType ?: ""
            eventSyncRequest.stationId = obj.stationId ?: ""
            eventSyncRequest.stationName = obj.stationName ?: ""
            eventSyncRequest.stationAddress = obj.stationAddress ?: ""
            eventSyncRequest.route = obj.route ?: ""
            eventSyncRequest.direction = obj.direction ?: ""
            eventSyncRequest.ticketIdentifier = obj.identifier ?: ""
            eventSyncRequest.amountRemaining = obj.valueRemaining.toDouble()  // handle here for NON pYG


            // For pay as you go the third part of a three-part identifier is sent
            if(isPayAsYouGo)
            {
                var identifier = obj.ticketIdentifier
               if(Utilities.splitIdentifierArray(obj.identifier!!).size == 3)
               {
                   identifier = Utilities.splitIdentifierArray(obj.identifier!!)[2]
               }
                eventSyncRequest.ticketIdentifier = identifier ?: ""
                eventSyncRequest.amountCharged = String.format(Locale.US, "%.2f",obj.price).toDouble()
                eventSyncRequest.amountRemaining = String.format(Locale.US, "%.2f",obj.valueRemaining).toDouble()
            }
            else{
                eventSyncRequest.ticketIdentifier = ""
            }

            eventSyncRequestList.add(eventSyncRequest)

        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        return eventSyncRequestList
    }

    fun createQrCode(codeData: String, codeHeight: Int, codeWidth: Int): Bitmap? {
        try {
            val hintsMap = Hashtable<EncodeHintType, Any>()
            hintsMap[EncodeHintType.ERROR_CORRECTION] = ErrorCorrectionLevel.L
            val qrWriter = QRCodeWriter()
            val matrix = qrWriter.encode(
                codeData,
                BarcodeFormat.QR_CODE,
                codeWidth,
                codeHeight,
                hintsMap
            )
            val width = matrix.width
            val height = matrix.height
            val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
            MyLog.d("BITMAP_SIZE", bitmap.byteCount.toString() + "")
            for (x in 0 until width) {
                for (y in 0 until height) {
                    bitmap.setPixel(x, y, if (matrix.get(x, y)) Color.BLACK else Color.WHITE)
                }
            }
            return bitmap
        } catch (ex: java.lang.Exception) {
            ex.printStackTrace()
        }
        return null
    }

    fun getSelectedWalletContent(productId: String): List<WalletContents> {
        return appDatabase.walletDAO().getPayAsYouGoActivatedWalletContents(productId)
    }

    companion object {
        const val TAG = "TicketsRepo"

        const val NOT_ELIGIBLE=0
        const val ELIGIBLE=1
        const val FREE=2

    }


    override fun getBarcodeSting(ticket: WalletContents, timeStamp: Long): String {
        var barOffSetTime: Long = 0
        var barcodeActivationOffsetInMins = 0
        try {
            barcodeActivationOffsetInMins =
                DataPreference.readData(application, "barcodeActivationOffsetInMins").toInt()
        } catch (nfe: NumberFormatException) {
        }

        barOffSetTime = barcodeActivationOffsetInMins * 60L


        var barcodeData = StringBuilder()
        barcodeData.append(fillString(Utilities.getTransitId(application), 6))
        barcodeData.append(fillString(ticket.ticketGroup, 10))
        barcodeData.append(fillString(ticket.member, 2))
        barcodeData.append(fillString(Utilities.getDeviceId(application), 8))
        barcodeData.append(fillString(ticket.ticketFarecode.toString().toUpperCase(), 5))
        barcodeData.append(fillString(String.format("%.2f", ticket.fare), 8))
        barcodeData.append(fillString(convertToBase36(0), 1))
        barcodeData.append(fillString(application.resources.getString(R.string.seller_id), 4))
        barcodeData.append(fillString(convertToBase36(0), 4))
        barcodeData.append(fillString(convertToBase36(0), 4))
        barcodeData.append(fillString(application.resources.getString(R.string.zone_id), 4))
        barcodeData.append(fillString(convertToBase36(0), 1))
        barcodeData.append(fillString((ticket.purchasedDate / 1000).toString(), 10))

        if (ticket.lastActivationTime <= 0L) {
            barcodeData.append(fillString((timeStamp / 1000 + barOffSetTime).toString(), 10))
            barcodeData.append(fillString((timeStamp / 1000 + barOffSetTime).toString(), 10))
            MyLog.d("LOGDATA  activation", timeStamp.toString())
        } else {
            barcodeData.append(fillString((ticket.lastActivationTime / 1000 + barOffSetTime).toString(), 10))
            MyLog.d("LOGDATA  lastactivation", (ticket.lastActivationTime / 1000 + barOffSetTime).toString())
            barcodeData.append(fillString((System.currentTimeMillis() / 1000 + barOffSetTime).toString(), 10))
            MyLog.d("LOGDATA  activation", System.currentTimeMillis().toString())

        }

        barcodeData.append(
            fillString(
                DataPreference.readData(
                    application,
                    "user_id"
                ), 6
            )
        )
        barcodeData.append(fillString(convertToBase36(1), 2))
        barcodeData.append(fillString(convertToBase36(1), 2))
        barcodeData.append(fillString(convertToBase36(0), 2))
        barcodeData.append(fillString(convertToBase36(0), 2))
        barcodeData.append(fillString(convertToBase36(0), 2))
        MyLog.d("BARCODE  barcodeData", barcodeData.toString())
        MyLog.d("LOGDATA  ", ticket.ticketFarecode.toString());

        return barcodeData.toString()
    }

    override fun passCodeString(barcodeData: String): String {
        val passData = StringBuilder()
        passData.append(padString(barcodeData, 128))
        MyLog.d("BARCODE  passCodeString", passData.toString())
        return passData.toString()
    }

    override fun getEncryptionData(
        orgID: String,
        keyID: String,
        currentEncryptionSet: EncryptionSet,
        passCodeString: String
    ): String {
        val aesKey = Base64.decode(currentEncryptionSet.secretKey, Base64.DEFAULT)
        val iv = Base64.decode(currentEncryptionSet.initializationVector, Base64.DEFAULT)
        val plainText = passCodeString.toByteArray()

        val encryptedPasscodeData = StringBuilder()
        encryptedPasscodeData.append("CC356" + orgID + keyID)
        encryptedPasscodeData.append(
            CryptoUtils.encryptAES128BytesToBase64(
                aesKey,
                iv,
                plainText
            )
        )
        MyLog.d("BARCODE  encryptedData", encryptedPasscodeData.toString())
        return encryptedPasscodeData.toString()
    }

    private fun fillString(dataToParse: String?, requiredLength: Int): CharArray {
        return padData(dataToParse!!, requiredLength, '$')
    }

    private fun padString(dataToParse: String, requiredLength: Int): CharArray {
        return padData(dataToParse, requiredLength, '#')
    }

    @Suppress("NAME_SHADOWING")
    private fun padData(dataToParse: String, length: Int, parseChar: Char): CharArray {
        var parsedData = charArrayOf()
        try {
            parsedData = CharArray(length)
            val dataChars = dataToParse.toCharArray()
            val dataCount = dataChars.size
            for (i in 0 until length) {
                if (i < dataCount) {
                    parsedData[i] = dataChars[i]
                } else {
                    parsedData[i] = parseChar
                }
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            parsedData = dataToParse.toCharArray()
        }
        return parsedData

    }

    private fun convertToBase36(numberIn: Long): String {
        var numberIn = numberIn
        if (numberIn == 0L) {
            return "0"
        }
        val radix = 36
        var s = ""
        val array = charArrayOf(
            '0',
            '1',
            '2',
            '3',
            '4',
            '5',
            '6',
            '7',
            '8',
            '9',
            'A',
            'B',
            'C',
            'D',
            'E',
            'F',
            'G',
            'H',
            'I',
            'J',
            'K',
            'L',
            'M',
            'N',
            'O',
            'P',
            'Q',
            'R',
            'S',
            'T',
            'U',
            'V',
            'W',
            'X',
            'Y',
            'Z'
        )
        while (numberIn > 0) {
            val remainder = numberIn % radix
            s = array[remainder.toInt()].toString() + s
            numberIn /= radix
        }
        return s
    }

    fun getOrgId(): String {
        return String(fillString(Utilities.getTransitId(application), 6))
    }

    fun getKeyId(): String {
        val keyID = DataPreference.readData(application, "key_Id").toInt(radix = 36)
        return String(fillString(convertToBase36(keyID.toLong()), 5))
    }
}
