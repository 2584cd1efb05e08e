/*
 * Authenticates against a catalog by filling the url_authenticate template with the customer,
 * catalog number, credentials and extras. It sends the request through the shared OkHttp client
 * and wraps the returned text in an AuthenticateResponse. An I/O failure is logged and rethrown
 * unchecked, so callers receive the original IOException even though the interface declares none.
 * The class also supplies the buy and login fragments, and when a login is cleared it resets the
 * tracker identity.
 */
package com.velrotor.reader.model.network;

import android.app.Fragment;
import android.text.TextUtils;

import com.velrotor.reader.Application;
import com.velrotor.reader.R;
import com.velrotor.reader.base.network.OkHttpFactory;
import com.velrotor.reader.base.network.URLHelper;
import com.velrotor.reader.base.utils.L;
import com.velrotor.reader.base.utils.Replace;
import com.velrotor.reader.base.utils.User;
import com.velrotor.reader.base.utils.Utils;
import com.velrotor.reader.base.utils.VolatileResources;
import com.velrotor.reader.model.content.parsers.AuthenticateResponse;
import com.velrotor.reader.ui.BuyFragment;
import com.velrotor.reader.ui.LoginFragment;
import com.velrotor.reader.utilities.AbstractTracker;
import com.velrotor.reader.utilities.TrackingUtilities;

import java.io.IOException;

import okhttp3.CacheControl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class StandardAuthenticationProvider implements AuthenticationProvider {
  /**
   * Logs under Authenticate's name, the same tag as the static caller.
   */
  private static final String logTag = Authenticate.class.getSimpleName();

  @Override
  public AuthenticateResponse authenticate(String customer, int catalog, String email, String password, String subscriptionNumber, String voucher, String madLibs) {
    Response response = null;
    try {
      madLibs = buildExtras(madLibs);
      Replace authUrl = Replace.from(Application.getVolatileResources().getString(R.string.url_authenticate));
      URLHelper.addDefaults(authUrl);
      authUrl.put("CUSTOMER", customer);
      authUrl.putInt("CATALOG", catalog);
      authUrl.put("EMAIL", email);
      authUrl.put("PASSWORD", password);
      authUrl.put("SUBSCRIPTION", subscriptionNumber);
      authUrl.put("VOUCHER", voucher);
      authUrl.put("EXTRAS", madLibs);

      String url = authUrl.build().toString();
      L.debug(logTag, "Auth with url: " + URLHelper.sanitizeUrl(url));

      Request.Builder requestBuilder = new Request.Builder();
      CacheControl.Builder builder = new CacheControl.Builder();
      builder.b();
      builder.c();
      requestBuilder.cacheControl(builder.a());
      requestBuilder.b(url);

      Request request = requestBuilder.a();
      OkHttpFactory okHttpFactory = OkHttpFactory.instance;

      OkHttpClient okHttpClient = okHttpFactory.getClient();
      // execute() blocks the calling thread until the response arrives.
      response = okHttpClient.newCall(request).execute();

      // When response.p() is false, an IOException is thrown so that it takes the same
      // log-and-rethrow path as transport failures.
      if (!response.p()) {
        throw new IOException("Unexpected code " + response);
      }

      String responseString = response.k().o();
      return new AuthenticateResponse(responseString);
    } catch (IOException e) {
      L.error(logTag, e.getMessage(), e);
      // sneakyThrow throws by itself; the outer throw only tells the compiler that the method ends
      // here.
      throw sneakyThrow(e);
    } finally {
      // The response text has already been read into a String before this close runs on the return
      // path.
      Utils.closeQuietly(response);
    }
  }

  @Override
  public Fragment getBuyFragment() {
    return new BuyFragment();
  }

  @Override
  public Fragment getLoginFragment() {
    return new LoginFragment();
  }

  @Override
  public boolean isLoggedIn() {
    // Returns the result of User.clearLogin(); when that is true, the tracker user and session are
    // reset, the id type and id go back to "client" and "", and every tracker is reinitialized.
    boolean shouldClearLogin = User.clearLogin();
    if(shouldClearLogin) {
      TrackingUtilities.instance.resetUser();
      TrackingUtilities.instance.resetSession();
      User.setUserIdType("client");
      User.setUserId("");
      for(AbstractTracker tracker : TrackingUtilities.instance.getTrackers()) {
        tracker.reinitialize();
      }
    }
    return shouldClearLogin;
  }

  /**
   * Joins url_authenticate_extra and madLibs, skipping empty parts and prefixing "&" to any part
   * that lacks one; for example, "a=1" and "&b=2" give "&a=1&b=2", and two empty parts give "".
   */
  protected String buildExtras(String madLibs) {
    VolatileResources volatileResources = Application.getVolatileResources();
    String extraFormatWithSubscription = volatileResources.getString(R.string.url_authenticate_extra);
    StringBuilder extras = new StringBuilder();
    if (!TextUtils.isEmpty(extraFormatWithSubscription)) {
      if (!extraFormatWithSubscription.startsWith("&")) {
        extras.append("&");
      }
      extras.append(extraFormatWithSubscription);
    }
    if (!TextUtils.isEmpty(madLibs)) {
      if (!madLibs.startsWith("&")) {
        extras.append("&");
      }
      extras.append(madLibs);
    }
    return extras.toString();
  }

  // Rethrows a checked exception without declaring it, as the interface method has no throws clause.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // T is inferred as RuntimeException at the call site, and the cast is not checked at run time
    // because of erasure, so the original exception is thrown unchanged.
    throw (T) thrown;
  }
}
