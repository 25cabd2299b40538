// Stand-in for the app's native "keys" library (the maker's secret key store, not here): getPlacesKey() answers no key
// (an empty string; no key is made or kept anywhere), so the Google web-API requests are sent to the backend stand-in.
package standin;

import com.lordato.view.application.AppStartUp;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = AppStartUp.class, isInAndroidSdk = false)
public class ShadowAppStartUp {
    @Implementation
    protected String getPlacesKey() {
        return "";
    }
}
