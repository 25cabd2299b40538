/*
 * Takes the ImageListingModel from EXTRA_PARAM1 of each start intent and passes its result Uri and
 * the logged-in user id to RegistrationRepository.uploadOnS3. On success, the file name from the
 * returned profile model is given to RegistrationController.updateProfilePicture; the error
 * callback does nothing.
 */
package com.lordato.service;

import android.app.IntentService;
import android.content.Intent;
import android.net.Uri;

import com.lordato.data.SessionHandler;
import com.lordato.data.controller.RegistrationController;
import com.lordato.data.repo.RegistrationRepository;
import com.lordato.listener.ProfileImageUploadListener;
import com.lordato.model.ImageListingModel;
import com.lordato.model.UserProfileModel;

/**
 * An {@link IntentService} subclass that uploads a profile picture
 * on a separate handler thread.
 */
public class ProfilePictureUploadService extends IntentService {
    /**
     * Key for the extra, which is read with get and cast, so the sender must store an
     * ImageListingModel under it.
     */
    public static final String EXTRA_PARAM1 = "com.lordato.service.extra.PARAM1";
    public ProfilePictureUploadService() {
        super("ProfilePictureUploadService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null && intent.getExtras() != null) {
            ImageListingModel imageListingModel = (ImageListingModel) intent.getExtras().get(EXTRA_PARAM1);
            uploadOnS3(imageListingModel.getResultUri());
        }
    }

    private void uploadOnS3(Uri uri){
        String userId = SessionHandler.INSTANCE.getLoggedUserId();
        // A null Uri skips the upload, and nothing is reported back.
        if (uri != null) {
            new RegistrationRepository().uploadOnS3(getBaseContext(), uri, userId, new ProfileImageUploadListener() {
                @Override
                public void onSuccess(UserProfileModel userProfileModel) {
                    RegistrationController registrationController = new RegistrationController(getBaseContext());
                    // Only the new file name is passed; the second argument is null.
                    registrationController.updateProfilePicture(userProfileModel.getFileName(), null);
                }

                @Override
                public void onError(String message, UserProfileModel userProfileModel) {

                }
            });
        }
    }
}
