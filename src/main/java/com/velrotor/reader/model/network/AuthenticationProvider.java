/*
 * Contract for an authentication backend: it sends catalog authentication requests, reports login
 * state and supplies the buy and login screens.
 */
package com.velrotor.reader.model.network;

import android.app.Fragment;

import com.velrotor.reader.model.content.parsers.AuthenticateResponse;

public interface AuthenticationProvider {
  AuthenticateResponse authenticate(String customer, int catalog, String email, String password, String subscriptionNumber, String voucher, String extra);

  boolean isLoggedIn();

  Fragment getBuyFragment();

  Fragment getLoginFragment();
}
