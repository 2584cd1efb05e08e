/*
 * Static entry points for authenticating against a customer's catalog. The catalog and preference
 * overloads read the stored credentials from the "user_preferences" SharedPreferences and all lead
 * into authenticateWithCredentials. That method URI-encodes the credential fields and calls the
 * provider from AuthenticationFactory. If authentication fails, it clears any stored login token
 * and resets the tracked user.
 */
package com.velrotor.reader.model.network;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import com.velrotor.reader.Application;
import com.velrotor.reader.base.utils.User;
import com.velrotor.reader.model.content.AbstractCatalogData;
import com.velrotor.reader.model.content.parsers.AuthenticateResponse;
import com.velrotor.reader.utilities.TrackingUtilities;

public final class Authenticate {
  /**
   * The private constructor prevents instances; only the static methods are used.
   */
  private Authenticate() {
  }

  public static AuthenticateResponse authenticateWithCredentials(String customer, int catalog, String email, String password, String subscriptionNumber, String voucher, String madLibs) {
    email = Uri.encode(email);
    password = Uri.encode(password);
    subscriptionNumber = Uri.encode(subscriptionNumber);
    // madLibs is passed on unencoded, and the provider appends it as extra query text.
    voucher = Uri.encode(voucher);
    AuthenticateResponse response = AuthenticationFactory.getAuthenticationProvider().authenticate(customer, catalog, email, password, subscriptionNumber, voucher, madLibs);
    // A null response counts as a failure just like a rejection; the token and the tracked user
    // are reset only when a non-empty token is stored.
    if (response == null || !response.isAuthenticated()) {
      if (User.getLoginToken().length() > 0) {
        User.setLoginToken(null);
        TrackingUtilities.instance.resetUser();
      }
    }
    return response;
  }

  public static AuthenticateResponse authenticateFromPreferences(String customer, int catalog) {
    // Any missing preference defaults to "", so a request is still sent with empty fields when
    // nothing is stored.
    SharedPreferences prefs = Application.getAppContext().getSharedPreferences("user_preferences", Context.MODE_PRIVATE);
    String email = prefs.getString("user_email", "");
    String password = prefs.getString("user_password", "");
    String subscriptionNumber = prefs.getString("user_subscription_number", "");
    String voucher = prefs.getString("user_voucher", "");
    String madLibs = prefs.getString("user_alternative_input", "");
    return authenticateWithCredentials(customer, catalog, email, password, subscriptionNumber, voucher, madLibs);
  }

  public static AuthenticateResponse authenticate(String customer, int catalog) {
    return authenticateFromPreferences(customer, catalog);
  }

  public static AuthenticateResponse authenticateCatalog(AbstractCatalogData catalog) {
    return authenticate(catalog.getCustomer(), catalog.getCatalog());
  }
}
