/*
 * Runs the profile screen: it fills a form from SaveData.user, lets the user choose a photo,
 * validates the edits and sends them as a multipart update through ApiClient. A photo travels from
 * showImagePickerDialog through a PermissionHelper request to the camera or gallery, returns in
 * onActivityResult, is cropped by startCrop and then compressed in handleCropResult, leaving its
 * file path in imagePath for updateProfile to upload. Whether the user's socialIds list is empty
 * decides whether the email field is editable and whether the password section is shown, checked
 * and sent. imageHelper must exist before any click or result arrives, and the update subscription
 * is cleared in onDestroy.
 */
package com.selmevik.fragment

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.selmevik.callback.ActionCallback
import com.selmevik.ui.dialog.ChoosePhotoDialog
import com.selmevik.helper.CameraHelper
import com.selmevik.helper.ImageCompressTask
import com.selmevik.helper.PermissionHelper
import com.selmevik.helper.GlideApp.with
import com.selmevik.model.singletone.SaveData
import com.selmevik.network.ApiClient
import com.selmevik.network.AppUtils
import com.selmevik.style.CommonUtils
import com.rubadubecowash.rubadub.R
import com.theartofdev.edmodo.cropper.CropImage
import com.theartofdev.edmodo.cropper.CropImageView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.fragment_profile.*
import okhttp3.RequestBody

class ProfileFragment : BaseFragment() {
    //-----------Variables----------
    private lateinit var imageHelper: CameraHelper
    /**
     * Stays null until a crop succeeds, so an update without a new photo passes null to
     * createImagePart. A successful crop first stores the cropped file's path, and the compression
     * callback later replaces it with the compressed file's path.
     */
    private var imagePath: String? = null

    //region=============================================CALLBACK====================================================================
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                // A gallery pick returns the chosen image as the intent's data Uri. A null intent
                // returns early, so no crop starts.
                CameraHelper.getPickRequestCode() -> {
                    if (data == null)
                        return else startCrop(data.data)
                }
                CameraHelper.getCameraRequestCode() -> {
                    // The camera result ignores the intent and crops the Uri held by imageHelper
                    // instead.
                    startCrop(imageHelper.photoUri)
                }
            }
        }
        // crop results are handled for every result code so that crop errors reach the user
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE)
            handleCropResult(resultCode, data)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The click handlers are attached here because the synthetic view references only resolve
        // once onCreateView has inflated the layout.
        ivUserImage.setOnClickListener {
            showImagePickerDialog()
        }
        btnUpdateProfile.setOnClickListener {
            // validate all input
            if (validateInputs())
                updateProfile()
        }
        // fill current data on given fields
        populateProfileFields()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mainActivity.setToolbarTitle(R.string.text_profile)
        // Creating the helper in onCreate means the lateinit field is set before any click,
        // permission or activity result can use it.
        imageHelper = CameraHelper(mainActivity)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_profile, container, false)
    }

    override fun onDestroy() {
        // Clears the subscriptions that updateProfile registered with the shared
        // DisposableManager, so a late response is not delivered to this fragment after it is
        // gone.
        ApiClient.getInstance(mainActivity).DisposableManager().clearDisposables()
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // This path runs when the system permission dialog answers. Only the first grant result is
        // checked, and a grant starts the same action as the matching ActionCallback.onDone; a
        // denial does nothing.
        if (requestCode == PermissionHelper.instance.getCameraRequestCode()) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                imageHelper.takePicture(this)
        } else if (requestCode == PermissionHelper.instance.getStorageRequestCode()) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                imageHelper.pickImageFromGallery(this)
        }
    }
    //endregion

    //region==============================================PRIVATE METHODS============================================================
    private fun handleCropResult(resultCode: Int, data: Intent?) {
        // The crop intent gives the output Uri on RESULT_OK and an error on the cropper's error
        // code. Any other code, such as a cancel, changes nothing.
        val result = CropImage.getActivityResult(data)
        if (resultCode == Activity.RESULT_OK) {
            val resultUri = result.uri
            imagePath = resultUri.path
            // The preview is loaded only in the compression callback, so ivUserImage shows the
            // compressed file rather than the raw crop.
            ImageCompressTask(mainActivity).apply {
                setCompressionListener(object : ImageCompressTask.CompressionListener{
                    override fun onCompressed(compressionImagePath: String) {
                        imagePath=compressionImagePath
                        // Here with is GlideApp.with on the activity, not Kotlin's scope function.
                        with(mainActivity).loadUrl(imagePath).into(ivUserImage)
                    }

                })
            }.execute(imagePath)
        } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
            CommonUtils.showMessageSnackbar(coordinatorLayout, result.error.message)
        }
    }

    /**
     * The lint warning is suppressed for the phone text, which is built by string concatenation.
     */
    @SuppressLint("SetTextI18n")
    private fun populateProfileFields() {
        // set profile image

        with(this).loadUrl(AppUtils.instance.getFullUrl(SaveData.user?.imageUrl))
                .placeholder(R.drawable.ic_profile)
                .error(R.drawable.ic_profile)
                .into(ivUserImage)

        // set user value to fields
        etNameProfile.setText(SaveData.user?.firstName.toString())
        etEmailProfile.setText(SaveData.user?.email)
        // Writes the country code directly before the number with no separator; updateProfile
        // relies on CommonUtils.splitPhoneFromField to split this text back into its two parts.
        etPhoneProfile.setText("${SaveData.user?.countryPhoneCode}${SaveData.user?.phone}")

        // if user using social login then email not editable
        etEmailProfile.isEnabled = SaveData.user?.socialIds?.isEmpty() == true

        // A null user or null socialIds makes this comparison false, so the password section is
        // hidden and the email field is disabled, just as for a social login.
        if (SaveData.user?.socialIds?.isEmpty() == true) {
            cvPassword.visibility = View.VISIBLE
            tvTagChangePassword.visibility = View.VISIBLE
        } else {
            cvPassword.visibility = View.GONE
            tvTagChangePassword.visibility = View.GONE
        }
    }

    /**
     * Returns true only when the user has an empty socialIds list and at least one of the new,
     * confirm or old password fields has text. For example, only the new field holding "abc" gives
     * true, while all three empty give false, which skips every password check in validateInputs.
     */
    private fun needsPasswordChange(): Boolean {
        return when {
            etNewPasswordProfile.text.isNotEmpty() -> SaveData.user?.socialIds?.isEmpty() == true
            etConformPasswordProfile.text.isNotEmpty() -> SaveData.user?.socialIds?.isEmpty() == true
            etOldPassword.text.isNotEmpty() -> SaveData.user?.socialIds?.isEmpty() == true
            else -> false
        }
    }

    /**
     * Each button asks for its permission and hands PermissionHelper a callback that launches the
     * camera or gallery. The dialog is dismissed straight after the request, whatever its outcome.
     */
    private fun showImagePickerDialog() {
        // display photo choose dialog
        object : ChoosePhotoDialog(mainActivity) {
            override fun onCameraClick() {
                PermissionHelper.instance.requestPermission(mainActivity,
                        this@ProfileFragment,
                        PermissionHelper.instance.getCameraPermission(),
                        PermissionHelper.instance.getCameraRequestCode(),
                        mainActivity.resources.getString(R.string.msg_permission_camera),
                        object : ActionCallback {
                            override fun onDone() {
                                imageHelper.takePicture(this@ProfileFragment)
                            }
                        })
                dismiss()
            }

            override fun onGalleryClick() {
                PermissionHelper.instance.requestPermission(mainActivity,
                        this@ProfileFragment,
                        PermissionHelper.instance.getStoragePermission(),
                        PermissionHelper.instance.getStorageRequestCode(),
                        mainActivity.resources.getString(R.string.msg_permission_storage),
                        object : ActionCallback {
                            override fun onDone() {
                                imageHelper.pickImageFromGallery(this@ProfileFragment)
                            }
                        })
                dismiss()
            }
        }.show()
    }

    /**
     * Each form value becomes a text part keyed by the server's field name, and last_name is
     * always sent empty.
     */
    private fun updateProfile() {
        val params = HashMap<String, RequestBody>()
        params["first_name"] = ApiClient.toTextBody(etNameProfile.text.toString().trim())
        params["last_name"] = ApiClient.toTextBody("")
        // The field is split twice; the pair's first item is the country code and its second is
        // the local number.
        params["country_phone_code"] = ApiClient.toTextBody(CommonUtils.splitPhoneFromField(etPhoneProfile).first)
        params["phone"] = ApiClient.toTextBody(CommonUtils.splitPhoneFromField(etPhoneProfile).second)
        // check is social user or not (if true then no need to pass password )
        if (SaveData.user?.socialIds?.isNotEmpty() == true) {
            params["email"] = ApiClient.toTextBody(etEmailProfile.text.toString().trim())
            params["social_id"] = ApiClient.toTextBody(SaveData.user?.socialIds?.get(0).toString())
            params["password"] = ApiClient.toTextBody("")
        } else {
            params["email"] = ApiClient.toTextBody(etEmailProfile.text.toString().trim())
            params["social_id"] = ApiClient.toTextBody("")
            params["password"] = ApiClient.toTextBody(etNewPasswordProfile.text.toString().trim())
            params["old_password"] = ApiClient.toTextBody(etOldPassword.text.toString().trim())
        }

        CommonUtils.hideKeyboard(mainActivity)
        // The photo goes as a file part named image_url. The request runs on the io scheduler, and
        // both handlers run on the main thread because they update views.
        val disposable = ApiClient.getInstance(mainActivity).apiService.updateUser(
                ApiClient.createImagePart(imagePath, "image_url"),
                params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    CommonUtils.dismissProgressDialog()
                    // A success value that is null or false counts as a failure and shows the
                    // server's message and code as an error.
                    if (it.success == true) {
                        // update profile
                        AppUtils.instance.saveUser(activity, it.user)
                        // refresh drawer
                        mainActivity.refreshDrawerAdapter()
                        // display success message
                        CommonUtils.showMessageCodeSnackbar(coordinatorLayout, it.message, it.code)
                    } else
                        CommonUtils.showErrorCodeSnackbar(coordinatorLayout, it.message, it.code)
                }, {
                    CommonUtils.dismissProgressDialog()
                    CommonUtils.showExceptionSnackbar(coordinatorLayout, it)
                })
        // Registering the subscription lets onDestroy clear it.
        ApiClient.getInstance(mainActivity).DisposableManager().addDisposable(disposable)
    }

    private fun validateInputs(): Boolean {

        // Empty errorMsg means valid. The when stops at the first failing check, so only one error
        // shows at a time, in the order name, email, phone, old, new, confirm. Each branch clears
        // the errors of the fields before it so a field the user has fixed loses its message.
        var errorMsg = ""
        when {
            etNameProfile.text.toString().trim().isEmpty() -> {
                errorMsg = mainActivity.resources.getString(R.string.error_valid_name)
                tilNameProfile.error = errorMsg
                tilNameProfile.requestFocus()
            }
            !CommonUtils.isValidEmail(etEmailProfile) -> {
                errorMsg = mainActivity.resources.getString(R.string.error_valid_email)
                tilEmailProfile.error = errorMsg
                tilEmailProfile.requestFocus()
                tilNameProfile.error = null
            }
            !CommonUtils.formatAndValidatePhone(etPhoneProfile) -> {
                errorMsg = mainActivity.resources.getString(R.string.error_valid_phone_number)
                tilPhoneProfile.error = errorMsg
                tilPhoneProfile.requestFocus()
                tilNameProfile.error = null
                tilEmailProfile.error = null
            }
            // The three password checks run only when needsPasswordChange is true, so a user who
            // leaves every password field blank passes on name, email and phone alone.
            needsPasswordChange() && !CommonUtils.isValidPassword(etOldPassword) -> {
                errorMsg = mainActivity.resources.getString(R.string.error_valid_password)
                tilOldPassword.error = errorMsg
                tilOldPassword.requestFocus()
                tilNameProfile.error = null
                tilEmailProfile.error = null
                tilPhoneProfile.error = null
            }
            needsPasswordChange() && !CommonUtils.isValidPassword(etNewPasswordProfile) -> {
                errorMsg = mainActivity.resources.getString(R.string.error_valid_password)
                tilNewPasswordProfile.error = errorMsg
                etNewPasswordProfile.requestFocus()
                tilNameProfile.error = null
                tilEmailProfile.error = null
                tilPhoneProfile.error = null
                tilOldPassword.error = null
            }
            // Both texts are compared untrimmed, whereas updateProfile sends the trimmed new
            // password.
            needsPasswordChange() && !TextUtils.equals(etNewPasswordProfile.text.toString(), etConformPasswordProfile.text.toString()) -> {
                errorMsg = mainActivity.resources.getString(R.string.error_valid_retype_password)
                tilConformPasswordProfile.error = errorMsg
                etConformPasswordProfile.requestFocus()
                tilNameProfile.error = null
                tilEmailProfile.error = null
                tilPhoneProfile.error = null
                tilOldPassword.error = null
                tilNewPasswordProfile.error = null
            }
            else -> {
                // Reaching this branch means every check passed, so all six fields lose any error
                // left from an earlier attempt.
                tilNameProfile.error = null
                tilEmailProfile.error = null
                tilPhoneProfile.error = null
                tilNewPasswordProfile.error = null
                tilConformPasswordProfile.error = null
                tilOldPassword.error = null
            }
        }
        return errorMsg.isEmpty()
    }

    /**
     * Passing this fragment to start sends the crop result back to this fragment's
     * onActivityResult under CROP_IMAGE_ACTIVITY_REQUEST_CODE, where handleCropResult reads it.
     */
    fun startCrop(uri: Uri?) {
        CropImage.activity(uri).setGuidelines(CropImageView.Guidelines.ON).start(activity, this)
    }
    //endregion
}
