/*
 * Drives a form for creating a marketplace ad from a video file, or for editing an existing ad
 * passed in as a Feed. onCreate reads the intent and calls initializeView, which wires the length
 * limits, text watchers, dial-code spinners, contact checkboxes and thumbnail; in edit mode
 * populateData then fills the form. On submit, validateData gates createAd and
 * initiateUploadingProcess, which collect the form into the shared mpBazarCreateAd and reach
 * startWorker through extraVideoData or extraVideoDataEdit. startWorker queues WorkManager
 * requests and closes the screen. The three contact checkboxes and ctaPreferenceEnum are kept in
 * step by the click listeners, the text watchers and onFocusChange.
 */
package com.lordato.view.marketplace

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.media.MediaMetadataRetriever
import android.media.MediaPlayer
import android.media.ThumbnailUtils
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.View
import android.webkit.MimeTypeMap
import android.webkit.URLUtil
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatSpinner
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.lifecycleScope
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.fenriro.upload.workmanagers.CompileVideoWorker
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.mukesh.countrypicker.Country
import com.dradetra.musictok.SimpleClasses.Variables
import com.lordato.application.EndorsementApplication
import com.lordato.constant.AppConstants
import com.lordato.constant.GSConstants
import com.lordato.data.managers.AdsManager
import com.lordato.data.managers.CategoryDBManager
import com.lordato.data.managers.ImageDBManager
import com.lordato.dialog.UserInfoDialog
import com.lordato.handlers.AdQueueCreationManager
import com.lordato.handlers.GSManager
import com.lordato.handlers.PostCreationManager
import com.lordato.model.AppSettingModel
import com.lordato.model.CreationAdModel
import com.lordato.model.ImageListingModel
import com.lordato.model.marketplace.MpEnums
import com.lordato.model.marketplace.requests.MpBazarCreateAd
import com.lordato.model.marketplace.responses.categories_response.Children
import com.lordato.model.svf.response.Category
import com.lordato.model.svf.response.Feed
import com.lordato.model.svf.response.Media
import com.lordato.model.svf.response.Product
import com.lordato.service.AdCreationWorker
import com.lordato.service.VideoUploadRxWorker
import com.lordato.sharedpreference.LocalCacheDataHandler
import com.lordato.utils.GlideApp
import com.lordato.utils.Utils
import com.lordato.view.R
import com.lordato.view.base.BaseActivity
import com.lordato.view.create_endorsement.CreatePostActivity
import com.lordato.view.marketplace.helper.Constants
import eu.inloop.localmessagemanager.LocalMessage
import eu.inloop.localmessagemanager.LocalMessageCallback
import eu.inloop.localmessagemanager.LocalMessageManager
import java.io.File
import java.util.Random
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

/**
 * Screen that is its own click, focus and local-message listener, so onClick and onFocusChange
 * below tell views apart by id.
 */
class CreateAdActivity : BaseActivity(), View.OnClickListener, View.OnFocusChangeListener,
    LocalMessageCallback {

    /**
     * Index i here is the same index as position i in spWhatsApp and spCall. Every dial-code or
     * country-code lookup goes through Country.getCountryByName(countryList[position]), so the
     * spinner array must list countries in this order and have no more than three entries.
     */
    private var countryList: List<String> =
        listOf(
            "Pakistan",
            "Denmark",
            "United States"
        )
    /**
     * The ad being edited, read from the intent under Constants.MP_EDIT_AD. populateData and
     * initiateUploadingProcess use !! and first() on it, so in edit mode it must carry an id,
     * media and at least one product with a ctaPreference.
     */
    private var dataItem: Feed? = null
    /**
     * Set only from the Constants.MP_IS_EDIT_AD extra. It selects populateData, the edit branch of
     * initiateUploadingProcess, model.type 2 in startWorker and the "updated" toast.
     */
    private var isEditAd: Boolean = false
    /**
     * Optional "duet_video_id" extra. When it is present and the own thumbnail was read,
     * initializeView shows that video's thumbnail beside this one.
     */
    private var duetVideoId: String? = null
    private var bmThumbnail: Bitmap? = null
    /**
     * Holds the compile request of the video chain built in startWorker, so that the chain can
     * begin with it.
     */
    private var pinchVideoWorker: OneTimeWorkRequest? = null
    private var videoPath: String = ""
    /**
     * Categories currently chosen. It is filled by populateData or by the SelectCategoryActivity
     * result, shown by updateCategories, and turned into Category objects on submit.
     */
    private var selectedList: ArrayList<Children> = ArrayList()
    /**
     * Read once from the cached app settings when the activity object is built. When it is null,
     * every mandatory flag compares as not true, so validateData skips the title, price and
     * description checks and the labels use their optional wording.
     */
    var marketplaceSettings: AppSettingModel.MarketplaceSettings? = LocalCacheDataHandler.getAppSettings(
        EndorsementApplication.getInstance().baseContext
    )?.marketplaceSettings

    /**
     * Request object shared by populateData, createAd, initiateUploadingProcess, extraVideoData
     * and startWorker. Each step adds fields to it before startWorker wraps it in a
     * CreationAdModel.
     */
    private var mpBazarCreateAd: MpBazarCreateAd = MpBazarCreateAd()
    /**
     * Preferred contact method sent with the product. It stays Missing until a checkbox click or
     * onFocusChange picks one. In edit mode it starts from the stored product value.
     */
    private var ctaPreferenceEnum: Int = MpEnums.CtaPreferenceEnum.Missing.value


    /**
     * Extras are read before initializeView. populateData must run after initializeView because
     * its setText calls fire the watchers installed there, which refresh the description counter
     * and the contact checkboxes.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_create_ad)
        if (intent.extras != null) {
            val extras = intent.extras
            dataItem = extras?.getParcelable(Constants.MP_EDIT_AD)
            isEditAd = extras?.getBoolean(Constants.MP_IS_EDIT_AD) ?: false
        }
        initializeView()
        if (isEditAd) {
            populateData()
        }
    }

    /**
     * Copies the edited Feed into mpBazarCreateAd and into the widgets. The !! on the id and on
     * the first product's ctaPreference, and the cast of media to ArrayList, throw when those
     * values are missing or of another type, and nothing here catches them.
     */
    private fun populateData() {
        // A literal "undefined" description is treated as empty, so neither the field nor the
        // counter shows that word.
        if (dataItem?.description == "undefined") {
            dataItem?.description = ""
            dataItem?.descriptionEncoded = ""
        }

        // The request keeps the existing id, so startWorker keys the queue entry and the work
        // input by that id rather than a new random one.
        mpBazarCreateAd.id = dataItem?.id!!
        mpBazarCreateAd.title = dataItem?.title
        mpBazarCreateAd.description = dataItem?.description
        mpBazarCreateAd.descriptionEncoded = dataItem?.descriptionEncoded
        mpBazarCreateAd.postType = MpEnums.MarketplaceTypeEnum.BazaarAd.value
        mpBazarCreateAd.createdUTCDateTime = dataItem?.createdUTCDateTime
        mpBazarCreateAd.updatedUTCDateTime = dataItem?.updatedUTCDateTime
        mpBazarCreateAd.media = dataItem?.media as ArrayList<Media>
        ctaPreferenceEnum = dataItem?.products?.first()?.ctaPreference!!
        // Missing counts become 0, so the Feed rebuilt on submit always carries numbers for likes,
        // comments and shares.
        mpBazarCreateAd.likeCount = if (dataItem?.likeCount != null) dataItem?.likeCount!! else 0
        mpBazarCreateAd.commentsCount =
            if (dataItem?.commentsCount != null) dataItem?.commentsCount!! else 0
        mpBazarCreateAd.shareCount = if (dataItem?.shareCount != null) dataItem?.shareCount!! else 0

        findViewById<AppCompatEditText>(R.id.etTitle).setText(dataItem?.title)
        // The price is shown as a whole number: 1500.0 becomes "1500" and 99.9 becomes "99".
        findViewById<AppCompatEditText>(R.id.etPrice).setText(dataItem?.products?.first()?.actualPrice?.toInt().toString())
        // Sets the description label from the stored text's length before that text is set. When
        // setText runs below, the counter watcher from initializeView computes the label again.
        handleMandatory(
            marketplaceSettings?.isDescriptionMandatory,
            String.format(
                getString(R.string.description_counter_text_mandatory),
                dataItem?.description?.length,
                marketplaceSettings?.adDescriptionCharLimit
            ),
            String.format(
                getString(R.string.description_counter_text),
                dataItem?.description?.length,
                marketplaceSettings?.adDescriptionCharLimit
            ),
            findViewById(R.id.tvDescription)
        )
        findViewById<AppCompatEditText>(R.id.etDescription).setText(dataItem?.description)
        //update categories here
        lifecycleScope.launch(Dispatchers.IO) {
            val dbManager = CategoryDBManager.getInstance(this@CreateAdActivity)
            val list = dbManager?.categories
            val found = ArrayList<Children>()
            if (list != null) {
                for (data in list) {
                    data?.children?.let {
                        for (item in it) {
                            dataItem?.products?.first()?.categories!!.forEach {
                                if (item.categoryId == it.id) {
                                    found.add(item)
                                }
                            }
                        }
                    }
                }
            }
            // Selection and label are changed back on the main thread. found is appended to
            // whatever selectedList already holds.
            runOnUiThread {
                selectedList.addAll(found)
                updateCategories()
            }
        }
        // Only one box is restored, tested in the order isWhatsapp, isPhone, isUrl. Setting
        // isChecked in code does not call the click listeners, and ctaPreferenceEnum already holds
        // the stored value, so it is left alone here.
        if (dataItem?.products?.first()?.isWhatsapp() == true) {
            findViewById<AppCompatCheckBox>(R.id.cbWhatsApp).isChecked = true
        } else if (dataItem?.products?.first()?.isPhone() == true) {
            findViewById<AppCompatCheckBox>(R.id.cbCall).isChecked = true
        } else if (dataItem?.products?.first()?.isUrl() == true) {
            findViewById<AppCompatCheckBox>(R.id.cbWebSite).isChecked = true
        }

        // Splits the stored number back into spinner and local part. For each country whose
        // dialCode occurs in the number, that code is removed from the text and its index is
        // selected. If several codes match, the last matching index in countryList wins.
        for (data in countryList.indices) {
            if (dataItem?.products?.first()?.whatsapp?.contains(
                    Country.getCountryByName(
                        countryList[data]
                    ).dialCode
                ) == true
            ) {
                findViewById<AppCompatEditText>(R.id.etWhatsApp).setText(
                    dataItem?.products?.first()?.whatsapp?.replace(
                        Country.getCountryByName(
                            countryList[data]
                        ).dialCode, ""
                    )
                )
                findViewById<AppCompatSpinner>(R.id.spWhatsApp).setSelection(data)
            }
        }
        // Same split for the phone number, using etCall and spCall.
        for (data in countryList.indices) {
            if (dataItem?.products?.first()?.phoneNo?.contains(
                    Country.getCountryByName(
                        countryList[data]
                    ).dialCode
                ) == true
            ) {
                findViewById<AppCompatEditText>(R.id.etCall).setText(
                    dataItem?.products?.first()?.phoneNo?.replace(
                        Country.getCountryByName(
                            countryList[data]
                        ).dialCode, ""
                    )
                )
                findViewById<AppCompatSpinner>(R.id.spCall).setSelection(data)
            }
        }


        // The stored url goes back into etWebSite unchanged; its watcher unchecks cbWebSite only
        // if the text ends up empty.
        findViewById<AppCompatEditText>(R.id.etWebSite).setText(dataItem?.products?.first()?.url)
        // In edit mode both dial-code spinners are hidden. The selections restored above stay
        // fixed and are used again when the numbers are rebuilt on submit.
        findViewById<AppCompatSpinner>(R.id.spWhatsApp).visibility = View.GONE
        findViewById<AppCompatSpinner>(R.id.spCall).visibility = View.GONE

        // The first media url becomes videoPath, used for preview and as the "video_path" work
        // input. The stored gif is decoded as a bitmap for the thumbnail.
        videoPath = dataItem?.media?.first()?.url.toString()
        GlideApp.with(this).asBitmap().load(dataItem?.media?.first()?.gif)
            .diskCacheStrategy(DiskCacheStrategy.DATA)
            .into(findViewById<AppCompatImageView>(R.id.ivThumbnail))
    }


    /**
     * Installs listeners, length limits, watchers and spinner adapters, and builds the thumbnail.
     * It runs in both create and edit mode, always before populateData.
     */
    private fun initializeView() {
        findViewById<ImageButton>(R.id.Goback).setOnClickListener(this)
        findViewById<ImageButton>(R.id.right_header_button).setOnClickListener(this)
        findViewById<AppCompatTextView>(R.id.tvSelectCategory).setOnClickListener(this)
        findViewById<AppCompatEditText>(R.id.etWhatsApp).onFocusChangeListener = this
        findViewById<AppCompatEditText>(R.id.etCall).onFocusChangeListener = this
        findViewById<AppCompatEditText>(R.id.etWebSite).onFocusChangeListener = this

        // The limit comes from settings. When the settings or the limit are missing, let yields
        // null and that is the value assigned.
        findViewById<AppCompatEditText>(R.id.etTitle).filters = marketplaceSettings?.adTitleCharLimit?.let {
            arrayOf<InputFilter>(
                InputFilter.LengthFilter(
                    it
                )
            )
        }

        findViewById<AppCompatEditText>(R.id.etTitle).addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            // Only a text that is exactly one space is cleared, so the title cannot begin with a
            // typed space. Longer text that starts with a space, such as pasted text, is kept.
            override fun afterTextChanged(p0: Editable?) {
                // drop a lone leading space
                if (p0 != null && p0.toString().length == 1 && p0.toString().startsWith(" ")) {
                    p0.clear()
                }
            }

        })
        // Price length is capped by adPriceMaxCharLimit, counted in characters, not by value.
        findViewById<AppCompatEditText>(R.id.etPrice).filters = marketplaceSettings?.adPriceMaxCharLimit?.let {
            arrayOf<InputFilter>(
                InputFilter.LengthFilter(
                    it
                )
            )
        }

        findViewById<AppCompatEditText>(R.id.etPrice).addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun afterTextChanged(p0: Editable?) {
                // drop a lone leading space
                if (p0 != null && p0.toString().length == 1 && p0.toString().startsWith(" ")) {
                    p0.clear()
                }
            }

        })
        findViewById<AppCompatEditText>(R.id.etDescription).filters =
            marketplaceSettings?.adDescriptionCharLimit?.let {
                arrayOf<InputFilter>(
                    InputFilter.LengthFilter(
                        it
                    )
                )
            }
        // Both phone fields share the fixed Constants.MP_PHONE_LIMIT, independent of the settings.
        findViewById<AppCompatEditText>(R.id.etWhatsApp).setFilters(
            arrayOf<InputFilter?>(
                InputFilter.LengthFilter(Constants.MP_PHONE_LIMIT)
            )
        )
        findViewById<AppCompatEditText>(R.id.etCall).setFilters(
            arrayOf<InputFilter?>(
                InputFilter.LengthFilter(Constants.MP_PHONE_LIMIT)
            )
        )
        findViewById<AppCompatEditText>(R.id.etDescription).addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(p0: CharSequence, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence, p1: Int, p2: Int, p3: Int) {
            }

            override fun afterTextChanged(p0: Editable) {
                // Same single-space rule as the title.
                if (p0.toString().length == 1 && p0.toString().startsWith(" ")) {
                    p0.clear()
                }
                // Counts lines by splitting on newlines. Past Constants.MP_DESC_MAX_LINE, the text
                // after the last newline is dropped. With a limit of 3, "a\nb\nc\nd" splits into 4
                // parts and becomes "a\nb\nc". Clearing and then appending calls this watcher
                // again, so a paste with many extra lines is cut one line per pass until it fits,
                // and append leaves the cursor at the end.
                val seq: List<CharSequence> =
                    "\\n".toRegex().split(p0).toTypedArray().toList()
                if (seq.size > Constants.MP_DESC_MAX_LINE) {
                    val temp = p0.subSequence(0, p0.lastIndexOf("\n")).toString()
                    findViewById<AppCompatEditText>(R.id.etDescription).also { it.setText("") }
                        .also {
                            it.append(
                                temp
                            )
                        }
                }
            }

        })
        findViewById<AppCompatEditText>(R.id.etWhatsApp).addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(p0: CharSequence, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence, p1: Int, p2: Int, p3: Int) {
            }

            // An emptied field unchecks its checkbox, so this contact method cannot stay selected
            // with no number.
            override fun afterTextChanged(p0: Editable) {
                if (p0.toString().isEmpty() && findViewById<AppCompatCheckBox>(R.id.cbWhatsApp).isChecked) {
                    findViewById<AppCompatCheckBox>(R.id.cbWhatsApp).also {
                        it.isChecked = false
                    }
                }
            }

        })
        findViewById<AppCompatEditText>(R.id.etCall).addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(p0: CharSequence, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence, p1: Int, p2: Int, p3: Int) {
            }

            // Same rule for the phone field and cbCall.
            override fun afterTextChanged(p0: Editable) {
                if (p0.toString().isEmpty() && findViewById<AppCompatCheckBox>(R.id.cbCall).isChecked) {
                    findViewById<AppCompatCheckBox>(R.id.cbCall).also {
                        it.isChecked = false
                    }
                }
            }

        })
        findViewById<AppCompatEditText>(R.id.etWebSite).addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(p0: CharSequence, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence, p1: Int, p2: Int, p3: Int) {

            }

            // A lone space is cleared first, so the text that is then empty also unchecks
            // cbWebSite.
            override fun afterTextChanged(p0: Editable) {
                val textLength = p0.toString().length
                if (textLength == 1 && p0.toString().startsWith(" ")) {
                    p0.clear()
                }
                if (p0.toString().isEmpty() && findViewById<AppCompatCheckBox>(R.id.cbWebSite).isChecked) {
                    findViewById<AppCompatCheckBox>(R.id.cbWebSite).also {
                        it.isChecked = false
                    }
                }
            }
        })


        // Each label shows its mandatory or optional wording from settings. The description label
        // also carries the counter, starting at 0 of adDescriptionCharLimit.
        handleMandatory(
            marketplaceSettings?.isTitleMandatory,
            getString(R.string.create_ad_title_mandatory),
            getString(R.string.create_ad_title),
            findViewById(R.id.tvTitle)
        )
        handleMandatory(
            marketplaceSettings?.isPriceMandatory,
            getString(R.string.create_ad_price_mandatory),
            getString(R.string.create_ad_price),
            findViewById(R.id.tvPrice)
        )
        handleMandatory(
            marketplaceSettings?.isDescriptionMandatory,
            String.format(
                getString(R.string.description_counter_text_mandatory),
                0,
                marketplaceSettings?.adDescriptionCharLimit
            ),
            String.format(
                getString(R.string.description_counter_text),
                0,
                marketplaceSettings?.adDescriptionCharLimit
            ),
            findViewById(R.id.tvDescription)
        )
        // A second watcher on etDescription refreshes the counter on every change. For example, 42
        // characters with a limit of 500 fill the format with "42" and 500.
        findViewById<AppCompatEditText>(R.id.etDescription).addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence, p1: Int, p2: Int, p3: Int) {
                handleMandatory(
                    marketplaceSettings?.isDescriptionMandatory,
                    String.format(
                        getString(R.string.description_counter_text_mandatory),
                        p0.length.toString(),
                        marketplaceSettings?.adDescriptionCharLimit
                    ),
                    String.format(
                        getString(R.string.description_counter_text),
                        p0.length.toString(),
                        marketplaceSettings?.adDescriptionCharLimit
                    ),
                    findViewById(R.id.tvDescription)
                )
            }

            override fun afterTextChanged(p0: Editable?) {
            }

        })

        // Both spinners use the same array resource. Their positions are read as indexes into
        // countryList.
        setAdapterForSpinner(R.array.sp_phone_list, findViewById<AppCompatSpinner>(R.id.spWhatsApp))
        setAdapterForSpinner(R.array.sp_phone_list, findViewById<AppCompatSpinner>(R.id.spCall))

        // A missing "draft_file" extra leaves videoPath empty, which also makes the thumbnail
        // click do nothing.
        if (intent != null) {
            //duet video id
            duetVideoId = intent.getStringExtra("duet_video_id")
            videoPath = intent.getStringExtra("draft_file") ?: ""
        }
        // Thumbnail of the video. It is null when the path is empty or cannot be read, and then no
        // bitmap is set.
        bmThumbnail = ThumbnailUtils.createVideoThumbnail(videoPath, 2)

        val answerVideoId = duetVideoId ?: null

        // With a duet id, the other video's thumbnail is read from Variables.app_showing_folder
        // plus the id and ".mp4". combineImages then draws the two side by side.
        if (bmThumbnail != null && answerVideoId != null) {
            val bmThumbnail_answer = ThumbnailUtils.createVideoThumbnail(
                Variables.app_showing_folder + answerVideoId + ".mp4",
                2
            )
            val finalBitmap = combineImages(bmThumbnail!!, bmThumbnail_answer)
            findViewById<AppCompatImageView>(R.id.ivThumbnail).setImageBitmap(finalBitmap)
        } else if (bmThumbnail != null) {
            findViewById<AppCompatImageView>(R.id.ivThumbnail).setImageBitmap(bmThumbnail)
        }

        // Opens PlayVideoActivity with the current videoPath under Constants.MP_CATEGORIES and
        // with the edit flag.
        findViewById<AppCompatImageView>(R.id.ivThumbnail).setOnClickListener {
            //preview video
            if (videoPath.isNotEmpty()) {
                val intent = Intent(this, PlayVideoActivity::class.java)
                intent.putExtra(Constants.MP_CATEGORIES, videoPath)
                intent.putExtra(Constants.MP_IS_EDIT_AD, isEditAd)
                startActivity(intent)
            }
        }

        // A checkbox has already toggled itself when its click listener runs, so the first
        // assignment restores the state from before the click, and !isChecked then means "was
        // unchecked". Was unchecked with a valid number: check it, clear the other two boxes and
        // prefer this method. Was checked: uncheck it, and the preference stays Missing. Was
        // unchecked with an invalid number: it stays unchecked and a hint dialog opens.
        findViewById<AppCompatCheckBox>(R.id.cbWhatsApp).setOnClickListener {
            findViewById<AppCompatCheckBox>(R.id.cbWhatsApp).let {
                it.isChecked = !it.isChecked
                ctaPreferenceEnum = MpEnums.CtaPreferenceEnum.Missing.value
                // The number is checked against the country code of the country selected in
                // spWhatsApp.
                if ((!it.isChecked && Constants.isPhoneValid(
                        findViewById<AppCompatEditText>(R.id.etWhatsApp).text.toString(),
                        Country.getCountryByName(
                            countryList[findViewById<AppCompatSpinner>(
                                R.id.spWhatsApp
                            ).selectedItemPosition]
                        ).code
                    ))
                ) {
                    it.isChecked = true
                    findViewById<AppCompatCheckBox>(R.id.cbCall).isChecked = false
                    findViewById<AppCompatCheckBox>(R.id.cbWebSite).isChecked = false
                    ctaPreferenceEnum = MpEnums.CtaPreferenceEnum.Whatsapp.value
                } else if (it.isChecked) {
                    it.isChecked = false
                } else {
                    it.isChecked = false
                    UserInfoDialog.showResult(this, "", getString(R.string.mp_enter_check_whatsapp))
                }
            }
        }

        // Same click scheme as cbWhatsApp, using etCall, spCall and the PhoneNo preference.
        findViewById<AppCompatCheckBox>(R.id.cbCall).setOnClickListener {
            findViewById<AppCompatCheckBox>(R.id.cbCall).let {
                it.isChecked = !it.isChecked
                ctaPreferenceEnum = MpEnums.CtaPreferenceEnum.Missing.value
                if ((!it.isChecked && Constants.isPhoneValid(
                        findViewById<AppCompatEditText>(R.id.etCall).text.toString(),
                        Country.getCountryByName(
                            countryList[findViewById<AppCompatSpinner>(
                                R.id.spCall
                            ).selectedItemPosition]
                        ).code
                    ))
                ) {
                    if (!it.isChecked) {
                        it.isChecked = true
                        findViewById<AppCompatCheckBox>(R.id.cbWhatsApp).isChecked = false
                        findViewById<AppCompatCheckBox>(R.id.cbWebSite).isChecked = false
                        ctaPreferenceEnum = MpEnums.CtaPreferenceEnum.PhoneNo.value
                    } else {
                        it.isChecked = false
                    }

                } else if (it.isChecked) {
                    it.isChecked = false
                } else {
                    it.isChecked = false
                    UserInfoDialog.showResult(this, "", getString(R.string.mp_enter_check_number))
                }
            }
        }

        // Same click scheme, using the website field checked by Constants.isWebUrlValid, with no
        // country involved.
        findViewById<AppCompatCheckBox>(R.id.cbWebSite).setOnClickListener {
            findViewById<AppCompatCheckBox>(R.id.cbWebSite).let {
                it.isChecked = !it.isChecked
                ctaPreferenceEnum = MpEnums.CtaPreferenceEnum.Missing.value
                if ((!it.isChecked && Constants.isWebUrlValid(findViewById<AppCompatEditText>(R.id.etWebSite).text.toString()))) {
                    if (!it.isChecked) {
                        it.isChecked = true
                        findViewById<AppCompatCheckBox>(R.id.cbWhatsApp).isChecked = false
                        findViewById<AppCompatCheckBox>(R.id.cbCall).isChecked = false
                        ctaPreferenceEnum = MpEnums.CtaPreferenceEnum.Url.value
                    } else {
                        it.isChecked = false
                    }
                } else if (it.isChecked) {
                    it.isChecked = false
                } else {
                    it.isChecked = false
                    UserInfoDialog.showResult(this, "", getString(R.string.mp_enter_check_link))
                }
            }
        }
    }

    /**
     * Builds the adapter from the array resource. On each selection it restyles the collapsed
     * view's first child and overwrites its text with the dial code of countryList at that
     * position, so the closed spinner shows a code rather than the array entry.
     */
    private fun setAdapterForSpinner(givenArrayId: Int, givenSpinner: Spinner) {
        val adapter: ArrayAdapter<CharSequence> =
            ArrayAdapter.createFromResource(
                this, givenArrayId, R.layout.spinner_item_styling
            )
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_styling_mp)
        givenSpinner.adapter = adapter
        givenSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(p0: AdapterView<*>?, p1: View?, p2: Int, p3: Long) {
                if (p0 != null) {
                    // Without a child, getChildAt(0) would return null and the cast to TextView
                    // would throw.
                    if (p0.childCount != 0) {
                        val txt = p0?.getChildAt(0) as TextView
                        txt.setTextColor(Color.BLACK)
                        txt.typeface =
                            ResourcesCompat.getFont(this@CreateAdActivity, R.font.made_tommy_soft_medium)
                        txt.text =
                            Country.getCountryByName(countryList[p2]).dialCode.toString()
                    }
                }

            }

            override fun onNothingSelected(p0: AdapterView<*>?) {
            }

        }
    }

    /**
     * Routes the three views that initializeView gave this listener: back, submit and category
     * picker.
     */
    override fun onClick(v: View) {
        when (v.id) {
            com.garlaren.lordato.view.R.id.Goback -> {
                onBackPressed()
            }
            com.garlaren.lordato.view.R.id.right_header_button -> {
                validateData()
            }
            com.garlaren.lordato.view.R.id.tvSelectCategory -> {
                selectCategory()
            }
        }

    }

    /**
     * Checks run in a fixed order, stop at the first failure and show one dialog. The order is:
     * title present, title at least adTitleMinCharLimit, price present, price at least
     * adPriceMinCharLimit characters, a category chosen, description present, some contact box
     * checked, and a website that is empty or valid. The minimum-length checks run only for
     * mandatory fields. For example, a mandatory title "TV" with a minimum of 3 stops at the
     * second check.
     */
    private fun validateData() {
        if (marketplaceSettings?.isTitleMandatory == true && findViewById<AppCompatEditText>(R.id.etTitle).text.toString()
                .isEmpty()
        ) {
            UserInfoDialog.showResult(this, "", getString(R.string.mp_enter_title))
            return
        }
        if (marketplaceSettings?.isTitleMandatory == true && findViewById<AppCompatEditText>(R.id.etTitle).text.toString().length < marketplaceSettings?.adTitleMinCharLimit!!) {
            UserInfoDialog.showResult(this, "", String.format(getString(R.string.mp_min_length_title), marketplaceSettings?.adTitleMinCharLimit))
            return
        }
        if (marketplaceSettings?.isPriceMandatory == true && findViewById<AppCompatEditText>(R.id.etPrice).text.toString()
                .isEmpty()
        ) {
            UserInfoDialog.showResult(this, "", getString(R.string.mp_enter_price))
            return
        }
        if (marketplaceSettings?.isPriceMandatory == true && findViewById<AppCompatEditText>(R.id.etPrice).text.toString().length < marketplaceSettings?.adPriceMinCharLimit!!) {
            UserInfoDialog.showResult(this, "", String.format(getString(R.string.mp_min_length_price), marketplaceSettings?.adPriceMinCharLimit))
            return
        }
        else if (findViewById<AppCompatTextView>(R.id.tvSelectCategory).text.toString()
                .isEmpty()
        ) {
            UserInfoDialog.showResult(this, "", getString(R.string.mp_enter_category))
            return
        } else if (marketplaceSettings?.isDescriptionMandatory == true && findViewById<AppCompatEditText>(
                R.id.etDescription
            ).text.toString()
                .isEmpty()
        ) {
            UserInfoDialog.showResult(this, "", getString(R.string.mp_enter_description))
            return
        } else if (!findViewById<AppCompatCheckBox>(R.id.cbWhatsApp).isChecked && !findViewById<AppCompatCheckBox>(
                R.id.cbCall
            ).isChecked && !findViewById<AppCompatCheckBox>(
                R.id.cbWebSite
            ).isChecked
        ) {
            UserInfoDialog.showResult(
                this,
                "",
                getString(R.string.mp_enter_contact_info)
            )
            return
        } else if (!findViewById<AppCompatEditText>(
                R.id.etWebSite
            ).text.isNullOrEmpty() && !Constants.isWebUrlValid(findViewById<AppCompatEditText>(R.id.etWebSite).text.toString())
        ) {
            // A non-empty website that fails validation unchecks cbWebSite and stops submission,
            // even when another contact box is checked.
            findViewById<AppCompatCheckBox>(R.id.cbWebSite).isChecked = false
            UserInfoDialog.showResult(
                this,
                "",
                getString(R.string.mp_enter_valid_website)
            )
        } else {
            // The submit listener is removed before work starts, so a second tap cannot run
            // createAd again.
            findViewById<ImageButton>(R.id.right_header_button).setOnClickListener(null)
            findViewById<ProgressBar>(R.id.progress_bar_home).visibility =
                View.VISIBLE
            createAd()
        }
    }

    private fun handleMandatory(
        isMandatory: Boolean?,
        mandatory: String,
        nonMandatory: String,
        textView: TextView
    ) {
        if (isMandatory == true) {
            textView.text = mandatory
        } else {
            textView.text = nonMandatory
        }
    }

    /**
     * Sends the current selection to SelectCategoryActivity. The answer arrives in resultLauncher.
     */
    private fun selectCategory() {
        val intent = Intent(this, SelectCategoryActivity::class.java)
        intent.putParcelableArrayListExtra(Constants.MP_CATEGORIES_ARRAY, selectedList)
        resultLauncher.launch(intent)
    }

    /**
     * Registered in a property initializer, so it runs while the activity is being built and
     * before it starts, as the Activity Result API requires. Only RESULT_OK with a non-null list
     * replaces the selection; a cancelled picker keeps it.
     */
    private var resultLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == RESULT_OK) {
                val data = result.data?.getParcelableArrayListExtra<Children>(
                    Constants.MP_CATEGORIES_ARRAY
                )

                if (data != null) {
                    selectedList.clear()
                    selectedList.addAll(data)
                    updateCategories()
                }
            }
        }

    /**
     * Draws c at the left and s right after it on one ARGB_8888 bitmap. The width is the sum of
     * both widths and the height is c's height. Two 320x240 frames give 640x240, and a taller s is
     * cut to c's height. s must not be null because of the !!.
     */
    private fun combineImages(c: Bitmap, s: Bitmap?): Bitmap {
        val cs: Bitmap

        val width: Int = if (c.width > s!!.width) {
            c.width + s.width
        } else {
            c.width + s.width
        }
        val height: Int = c.height

        cs = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)

        val comboImage = Canvas(cs)

        comboImage.drawBitmap(c, 0f, 0f, null)
        comboImage.drawBitmap(s, c.width.toFloat(), 0f, null)

        return cs
    }

    /**
     * Joins the names with ", ": ["Cars", "Bikes"] gives "Cars, Bikes". An empty list gives "".
     */
    private fun updateCategories() {
        var content = ""
        for (data in selectedList) {
            if (content.isNotEmpty()) {
                content += ", " + data.name
            } else {
                content = data.name.toString()
            }
        }
        findViewById<AppCompatTextView>(R.id.tvSelectCategory).text = content
    }

    /**
     * Copies the trimmed title and description into the request. description and
     * descriptionEncoded receive the same text.
     */
    private fun createAd() {
        mpBazarCreateAd.title = findViewById<AppCompatEditText>(R.id.etTitle).text.toString().trim()
        mpBazarCreateAd.description =
            findViewById<AppCompatEditText>(R.id.etDescription).text.toString().trim()
        mpBazarCreateAd.descriptionEncoded =
            findViewById<AppCompatEditText>(R.id.etDescription).text.toString().trim()
        mpBazarCreateAd.postType = MpEnums.MarketplaceTypeEnum.BazaarAd.value

        initiateUploadingProcess()
    }

    private fun extraVideoData() {
        val imageInputFile = File(videoPath)
        val imageOutputFile: File =
            File(
                EndorsementApplication.getInstance().applicationContext.filesDir.path,
                File(videoPath).name
            )

        val outPutImage_uri: Uri = Uri.fromFile(
            CreatePostActivity.copy(
                imageInputFile,
                imageOutputFile
            )
        )
        setVideoModel(outPutImage_uri, true)
        val mVideoFilePath: String
        mVideoFilePath = if (URLUtil.isFileUrl(videoPath)) {
            videoPath
        } else ""

        // After setVideoModel, videoPath is a file URI, so URLUtil.isFileUrl accepts it.
        // initiateUploadingProcess has already given new ads a non-zero random id.
        if (mVideoFilePath.isNotEmpty() && mpBazarCreateAd.id != null && mpBazarCreateAd.id != 0) {
            val imageListingModelList: ArrayList<ImageListingModel> =
                ArrayList()
            val imageListingModel = ImageListingModel()
            // The record ties the local file path to the ad id under the
            // "SP_POST_CREATION_VIDEO_TYPE" request type.
            imageListingModel.requestType = "SP_POST_CREATION_VIDEO_TYPE"
            imageListingModel.requestId = mpBazarCreateAd.id
            imageListingModel.imageUrl = mVideoFilePath
            imageListingModelList.add(imageListingModel)

            val imageDBManager = ImageDBManager.getInstance(applicationContext)
            imageDBManager.saveImageList(imageListingModelList)

            // Duration comes from MediaPlayer in milliseconds. Any exception here, such as
            // MediaPlayer.create returning null, leaves mpBazarCreateAd.media unchanged, and the
            // flow still continues to startWorker.
            try {
                val uri = Uri.parse(mVideoFilePath)
                val mp: MediaPlayer = MediaPlayer.create(applicationContext, uri)
                val duration = mp.duration
                mp.release()

                val media = Media()
                media.createdUTCDateTime = mpBazarCreateAd.createdUTCDateTime
                media.duration = duration
                media.mimetype = getMimeType(mVideoFilePath)
                media.url = mVideoFilePath
                val mediaList = ArrayList<Media>()
                mediaList.add(media)
                mpBazarCreateAd.media = mediaList
            } catch (e: Exception) {
            }
            startWorker(true, false)
        } else {
            startWorker(false, false)

        }

    }

    /**
     * Edit path: no copy and no video chain; only the ad request is queued.
     */
    private fun extraVideoDataEdit() {
        startWorker(false, false)
    }

    fun getMimeType(url: String?): String? {
        var type: String? = null
        val extension: String = MimeTypeMap.getFileExtensionFromUrl(url)
        if (extension != null) {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)
        }
        return type
    }

    /**
     * Builds the final request. Selected children become Category objects, and the form fills one
     * Product. A Feed copy of the ad is built from mpBazarCreateAd and that Product. New ads get
     * the current UTC date and a random id before extraVideoData; edits go through
     * extraVideoDataEdit. Then the Feed is sent. Any exception is printed and the rest is skipped;
     * a price that does not parse as Int fails before anything is queued.
     */
    private fun initiateUploadingProcess() {
        try {

            val categoriesList = ArrayList<Category>()
            for (item in selectedList) {
                categoriesList.add(
                    Category(
                        item.categoryId,
                        item.isActive,
                        item.name
                    )
                )
            }

            var productId = 0
            if (isEditAd) {
                // In edit mode the existing productId is carried over; new ads send 0.
                productId = dataItem?.products?.first()?.productId!!
            }
            // An empty price field gives 0.
            var price = 0
            if (findViewById<AppCompatEditText>(R.id.etPrice).text.toString().isNotEmpty()) {
                price = findViewById<AppCompatEditText>(R.id.etPrice).text.toString().toInt()
            }

            // nextInt(89999) returns 0 to 89998, so the id lies between 10000 and 99998. It is
            // assigned only for new ads.
            val randomNumber = 10000 + Random().nextInt(89999)
            val products = Product()
            products.productId = productId
            products.title = findViewById<AppCompatEditText>(R.id.etTitle).text.toString().trim()
            products.description = findViewById<AppCompatEditText>(R.id.etDescription).text.toString().trim()
            products.descriptionEncoded = findViewById<AppCompatEditText>(R.id.etDescription).text.toString().trim()
            products.actualPrice = price.toDouble()
            // The discounted price is carried over from the edited ad, otherwise 0.0. The currency
            // is always the fixed "PKR" string.
            products.discountedPrice = if (dataItem?.products?.first()?.discountedPrice != null) dataItem?.products?.first()?.discountedPrice!! else 0.0
            products.currency = "PKR"
            // The number is the dial code of the spinner's country plus the typed digits with one
            // leading zero removed. Typing "0123" gives that dial code followed by "123". An empty
            // field still yields the dial code alone.
            products.phoneNo = Country.getCountryByName(
                countryList[findViewById<AppCompatSpinner>(
                    R.id.spCall
                ).selectedItemPosition]
            ).dialCode.toString() + replaceZero(findViewById<AppCompatEditText>(R.id.etCall).text.toString())
            products.whatsapp = Country.getCountryByName(
                countryList[findViewById<AppCompatSpinner>(
                    R.id.spWhatsApp
                ).selectedItemPosition]
            ).dialCode.toString() + replaceZero(findViewById<AppCompatEditText>(R.id.etWhatsApp).text.toString())
            // The url is taken as typed, untrimmed. ctaPreference is whatever the checkbox logic
            // left in ctaPreferenceEnum.
            products.url = findViewById<AppCompatEditText>(R.id.etWebSite).text.toString()
            products.ctaPreference = ctaPreferenceEnum
            products.categories = categoriesList

            // The Feed copies mpBazarCreateAd as it is at this point, before the new-ad id and
            // date are set below. It keeps the author from dataItem, which is null for new ads.
            val data = Feed()
            data.accessScope = mpBazarCreateAd.accessScope
            data.commentsCount = mpBazarCreateAd.commentsCount
            data.createdUTCDateTime = mpBazarCreateAd.createdUTCDateTime
            data.description = mpBazarCreateAd.description
            data.descriptionEncoded = mpBazarCreateAd.descriptionEncoded
            data.id = mpBazarCreateAd.id
            data.isLiked = mpBazarCreateAd.isLiked
            data.likeCount = mpBazarCreateAd.likeCount
            data.media = mpBazarCreateAd.media
            data.products = listOf(products)
            data.shareCount = mpBazarCreateAd.shareCount
            data.title = mpBazarCreateAd.title
            data.updatedUTCDateTime = mpBazarCreateAd.updatedUTCDateTime
            data.user = dataItem?.user
            data.views = mpBazarCreateAd.views
            data.silentNotification = mpBazarCreateAd.isSilentNotification

            // The same single Product also goes into the request that startWorker queues.
            mpBazarCreateAd.products = listOf(products)

            if (!isEditAd) {
                mpBazarCreateAd.createdUTCDateTime = Utils.getUTCDate()
                mpBazarCreateAd.id = randomNumber
                extraVideoData()
            } else {
                extraVideoDataEdit()
            }

            // Listeners of LocalMessageManager receive the Feed. This send runs after startWorker
            // has returned, because its UI block ran at once on this main thread.
            LocalMessageManager.getInstance().send(AppConstants.Update_Ad_info, data)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun setVideoModel(
        videoUri: Uri?,
        isGallery: Boolean
    ) {
        if (videoUri != null) {

            var filePath: String? = null

            if (videoUri.scheme != null && videoUri.scheme == "content") {

                val projection = arrayOf<String>(
                    MediaStore.Video.Media.DATA,
                    MediaStore.Video.Media.SIZE
                )
                val cursor = contentResolver.query(videoUri, projection, null, null, null)
                // For content URIs the first cursor row supplies the path; a null cursor leaves
                // filePath null.
                if (cursor != null) {
                    cursor.moveToFirst()
                    val column_index = cursor.getColumnIndex(projection[0])
                    val fileSizeColumnIndex = cursor.getColumnIndex(projection[1])
                    val fileSize = cursor.getLong(fileSizeColumnIndex) / (1024 * 1024)
                    filePath = cursor.getString(column_index)
                    Uri.fromFile(File(filePath)).toString()

                    cursor.close()
                }

                val mediaMetadataRetriever = MediaMetadataRetriever()
                // For content URIs the duration is read through MediaMetadataRetriever, and time!!
                // throws when no duration is present.
                mediaMetadataRetriever.setDataSource(baseContext, videoUri)
                val time =
                    mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
                val timeInMillisec = java.lang.Long.parseLong(time!!)
                val duration = timeInMillisec / 1000

            } else if (videoUri.scheme.equals("file", ignoreCase = true)) {
                val videoFile =
                    VideoFile(
                        videoUri,
                        this@CreateAdActivity
                    ).build()
                val duration = videoFile.duration
                val videoSize = videoFile.size
                val realImagePath = videoFile.filePath
                filePath = videoFile.filePath
            } else {
                val videoFile =
                    VideoFile(
                        videoUri,
                        this@CreateAdActivity
                    ).build()
                val duration = videoFile.duration
                val videoSize = videoFile.size
                val realImagePath = videoFile.filePath
                filePath = videoFile.filePath
            }
            videoPath = Uri.fromFile(File(filePath)).toString()

        }
    }

    /**
     * Wraps mpBazarCreateAd in a CreationAdModel (type 1 for new, 2 for edit). It keys that model
     * in AdQueueCreationManager by the id's text and queues WorkManager requests that all get the
     * same input Data. With a video the chain is CompileVideoWorker, then VideoUploadRxWorker,
     * then AdCreationWorker; each starts only after the one before succeeds. Without a video only
     * AdCreationWorker runs. Afterwards it logs the event, shows the toast and closes the screen.
     */
    private fun startWorker(
        isVideo: Boolean,
        uploadImage: Boolean
    ) {


        val model = CreationAdModel()
        model.post = mpBazarCreateAd

        if (isEditAd) {
            model.type = 2
        } else {
            model.type = 1
            // Only new ads show an ad through AdsManager, posted to the main thread.
            runOnUiThread {
                AdsManager.getAdsManager().displayAdOnPostCreated(this)
            }
        }

        PostCreationManager.addTimeStamp()

        // Both branches give the id's decimal text; 12345 becomes "12345". The same string keys
        // the queue entry and is turned back into an Int for the work input.
        val videoID = if (mpBazarCreateAd.id != null && mpBazarCreateAd.id != 0) {
            mpBazarCreateAd.id.toString()
        } else {
            "" + mpBazarCreateAd.id
        }

        if (mpBazarCreateAd.id != null && mpBazarCreateAd.id != 0) {
            AdQueueCreationManager.add(
                mpBazarCreateAd.id.toString(),
                model
            )
        } else {
            AdQueueCreationManager.add("" + mpBazarCreateAd.id, model)
        }

        // One Data object is shared by every request in the chain. "video_path" carries the final
        // videoPath, and the two boolean flags come from the caller.
        val builder = Data.Builder()
        builder.put("Intent_ID_AWS_Service", videoID.toInt())
        builder.put("Intent_DESCRIPTION_AWS_Service", mpBazarCreateAd.description)
        builder.put("Intent_IS_IMAGE_AWS_Service", uploadImage)
        builder.put("Intent_IS_VIDEO_AWS_Service", isVideo)
        builder.putBoolean("Intent_AD_AWS_Service", true)
        builder.putBoolean("video_flag", true)
        builder.putBoolean("video_action", false)
        builder.putBoolean("isImported", false)
        builder.putString("video_path", videoPath)

        // The network constraint is set on the upload and ad-creation requests. The compile
        // request has no constraint, so it can run offline.
        val constraints =
            Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build()
        val mWorkManager = WorkManager.getInstance(
            applicationContext
        )


        // Tagged "SP_CREATION_WORKER_TAGS" so it can be looked up by tag. It is created in both
        // branches, as the last step or as the only one.
        val uploadWorkRequest = OneTimeWorkRequest.Builder(AdCreationWorker::class.java)
            .setInputData(builder.build()).setConstraints(constraints)
            .addTag("SP_CREATION_WORKER_TAGS").build()

        //if it have video
        if (isVideo) {
            //start compilation
            pinchVideoWorker = OneTimeWorkRequest.Builder(CompileVideoWorker::class.java)
                .setInputData(builder.build())
                .addTag("compile")
                .build()

            //send video to server
            val uploadVideoWorker = OneTimeWorkRequest.Builder(VideoUploadRxWorker::class.java)
                .setInputData(builder.build())
                .setConstraints(constraints)
                .addTag("SP_CREATION_VIDEO_UPLOAD_WORKER")
                .build()

            // The chain is enqueued as a whole. If compile or upload fails, the ad-creation
            // request that depends on it does not run.
            pinchVideoWorker?.let {
                mWorkManager.beginWith(it).then(uploadVideoWorker)
                    .then(uploadWorkRequest).enqueue()
            }
        } else {
            mWorkManager.enqueue(uploadWorkRequest)
        }



        // The custom event is sent on every submission, new or edit.
        GSManager.setCustomEvent(GSConstants.Events.firstVideoAdMP.toString(), null)



        var message = getString(R.string.ad_created_successfully)
        if (isEditAd) {
            message = getString(R.string.ad_upated_successfully)
        }


        // runOnUiThread runs the block at once when already on the main thread. The block hides
        // the progress bar, shows the toast, sets the two Variables fields and finishes the
        // activity. overridePendingTransition comes after finish so that it applies to this close.
        runOnUiThread {
            findViewById<ProgressBar>(R.id.progress_bar_home).visibility =
                View.GONE
            Toast.makeText(
                this,
                message,
                Toast.LENGTH_SHORT
            ).show()
            Variables.isExit = true
            Variables.sound = null
            finish()
            overridePendingTransition(R.anim.in_from_top, R.anim.out_from_bottom)

        }

    }

    /**
     * Acts only when one of the three contact fields loses focus. A checked box whose value is now
     * invalid is unchecked. Then, if no box is checked at all, this field's box is checked and
     * preferred when its value is valid. For example, leaving etCall with a valid number while all
     * boxes are clear checks cbCall and sets PhoneNo.
     */
    override fun onFocusChange(p0: View?, p1: Boolean) {
        if (p0?.id == com.garlaren.lordato.view.R.id.etWhatsApp) {
            if (!p1) {
                if (findViewById<AppCompatCheckBox>(R.id.cbWhatsApp).isChecked) {
                    if (!Constants.isPhoneValid(
                            findViewById<AppCompatEditText>(R.id.etWhatsApp).text.toString(),
                            Country.getCountryByName(
                                countryList[findViewById<AppCompatSpinner>(
                                    R.id.spWhatsApp
                                ).selectedItemPosition]
                            ).code
                        )
                    )
                        findViewById<AppCompatCheckBox>(R.id.cbWhatsApp).isChecked = false
                }
                if (!findViewById<AppCompatCheckBox>(R.id.cbWhatsApp).isChecked && !findViewById<AppCompatCheckBox>(
                        R.id.cbCall
                    ).isChecked && !findViewById<AppCompatCheckBox>(
                        R.id.cbWebSite
                    ).isChecked
                ) {

                    if (Constants.isPhoneValid(
                            findViewById<AppCompatEditText>(R.id.etWhatsApp).text.toString(),
                            Country.getCountryByName(
                                countryList[findViewById<AppCompatSpinner>(
                                    R.id.spWhatsApp
                                ).selectedItemPosition]
                            ).code
                        )
                    ) {
                        ctaPreferenceEnum = MpEnums.CtaPreferenceEnum.Whatsapp.value
                        findViewById<AppCompatCheckBox>(R.id.cbWhatsApp).isChecked = true
                    }
                }
            }
        } else if (p0?.id == com.garlaren.lordato.view.R.id.etCall) {
            // Same focus rule for etCall, checked against spCall's country.
            if (!p1) {
                if (findViewById<AppCompatCheckBox>(R.id.cbCall).isChecked) {
                    if (!Constants.isPhoneValid(
                            findViewById<AppCompatEditText>(R.id.etCall).text.toString(),
                            Country.getCountryByName(
                                countryList[findViewById<AppCompatSpinner>(
                                    R.id.spCall
                                ).selectedItemPosition]
                            ).code
                        )
                    )
                        findViewById<AppCompatCheckBox>(R.id.cbCall).isChecked = false
                }
                if (!findViewById<AppCompatCheckBox>(R.id.cbWhatsApp).isChecked && !findViewById<AppCompatCheckBox>(
                        R.id.cbCall
                    ).isChecked && !findViewById<AppCompatCheckBox>(
                        R.id.cbWebSite
                    ).isChecked
                ) {
                    if (Constants.isPhoneValid(
                            findViewById<AppCompatEditText>(R.id.etCall).text.toString(),
                            Country.getCountryByName(
                                countryList[findViewById<AppCompatSpinner>(
                                    R.id.spCall
                                ).selectedItemPosition]
                            ).code
                        )
                    ) {
                        ctaPreferenceEnum = MpEnums.CtaPreferenceEnum.PhoneNo.value
                        findViewById<AppCompatCheckBox>(R.id.cbCall).isChecked = true
                    }
                }
            }
        } else if (p0?.id == com.garlaren.lordato.view.R.id.etWebSite) {
            // Same focus rule for etWebSite, using the URL check.
            if (!p1) {
                if (findViewById<AppCompatCheckBox>(R.id.cbWebSite).isChecked) {
                    if (!Constants.isWebUrlValid(
                            findViewById<AppCompatEditText>(R.id.etWebSite).text.toString()
                        )
                    ) findViewById<AppCompatCheckBox>(R.id.cbWebSite).isChecked = false
                }
                if (!findViewById<AppCompatCheckBox>(R.id.cbWhatsApp).isChecked && !findViewById<AppCompatCheckBox>(
                        R.id.cbCall
                    ).isChecked && !findViewById<AppCompatCheckBox>(
                        R.id.cbWebSite
                    ).isChecked
                ) {
                    if (Constants.isWebUrlValid(
                            findViewById<AppCompatEditText>(R.id.etWebSite).text.toString()
                        )
                    ) {
                        ctaPreferenceEnum = MpEnums.CtaPreferenceEnum.Url.value
                        findViewById<AppCompatCheckBox>(R.id.cbWebSite).isChecked = true
                    }
                }
            }
        }
    }

    /**
     * Listening is limited to the visible period: it starts here and ends in onStop.
     */
    override fun onStart() {
        super.onStart()
        LocalMessageManager.getInstance().addListener(this)
    }

    override fun onStop() {
        LocalMessageManager.getInstance().removeListener(this)
        EventBus.getDefault().unregister(this)
        super.onStop()
    }

    override fun onDestroy() {
        LocalMessageManager.getInstance().removeListener(
            58,
            this
        )
        super.onDestroy()
    }

    /**
     * Messages arrive while the activity is started, but no id has a case, so every message is
     * ignored.
     */
    override fun handleMessage(localMessage: LocalMessage) {
        val id: Int = localMessage.id
        when (id) {
            else -> {
            }
        }
    }

    /**
     * Reads the duration and size of a video from its URI's path. build must be called before the
     * properties are read; until then they hold 0, 0 and null.
     */
    private inner class VideoFile(
        private val resultURI: Uri, private val activity: Activity
    ) {

        fun build(): VideoFile {
            val retriever = MediaMetadataRetriever()
            retriever.setDataSource(activity, resultURI)
            // Duration in whole seconds: 65400 ms gives 65. parseLong throws when the retriever
            // reports no duration.
            val time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
            this.duration = java.lang.Long.parseLong(time!!) / 1000
            retriever.release()
            val videoFile = File(resultURI.path)
            // Size in whole megabytes by integer division: 5,500,000 bytes gives 5.
            this.size = (videoFile.length() / (1024 * 1024))
            this.filePath = videoFile.path
            return this
        }

        var duration: Long = 0
            private set
        var size: Long = 0
            private set
        var filePath: String? = null
            private set

    }

    /**
     * Removes only one "0", and only when it leads: "0300" becomes "300", "00" becomes "0", and
     * "123" is unchanged.
     */
    fun replaceZero(text: String): String {
        if (text.startsWith("0")) {
            return text.replaceFirst("0", "");
        }
        return text;
    }

}
