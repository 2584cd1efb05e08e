/*
 * Runs user validation as an AsyncTask. The background step clears the validated flag, URI-encodes
 * the credentials and passes them to the provider from ValidateFactory. onPostExecute hands the
 * result to the callback.
 */
package com.velrotor.reader.activityhelper;

import android.net.Uri;
import android.os.AsyncTask;

import com.velrotor.reader.Application;
import com.velrotor.reader.R;
import com.velrotor.reader.base.utils.L;
import com.velrotor.reader.base.utils.User;

public class ValidateUser extends AsyncTask<Void, Void, ValidationResponse> {
  private static final String logTag = "ValidateUser";

  public interface ValidateUserResponse {
    void onValidated(ValidationResponse response);
  }

  private final String email;
  private final String password;
  private final String subscriptionNumber;
  private final String voucher;
  private final ValidateUserResponse callback;

  public ValidateUser(String email, String password, String subscriptionNumber, String voucher, ValidateUserResponse callback) {
    this.email = email;
    this.password = password;
    this.subscriptionNumber = subscriptionNumber;
    this.voucher = voucher;
    this.callback = callback;
  }

  @Override
  protected ValidationResponse doInBackground(Void... params) {
    // The validated flag is cleared first, so it is also false on the short-circuit path below.
    User.setValidated(false);

    if (!Application.getVolatileResources().getBoolean(R.bool.use_validate_user)) {
      // When use_validate_user is off, no request is made and access is reported as granted with
      // an empty message and code.
      return new ValidationResponse(true, "", "", ValidationResponse.ValidationStatus.NONE);
    }

    // Each field is percent-encoded because the provider puts it directly into URL placeholders.
    String email = Uri.encode(this.email);
    String password = Uri.encode(this.password);
    String subscriptionNumber = Uri.encode(this.subscriptionNumber);
    String voucher = Uri.encode(this.voucher);

    // Extras are always "", so the provider's url_validate_extra format, if one is configured, is
    // applied to an empty string.
    ValidationResponse response = ValidateFactory.getValidationProvider().validate(email, password, subscriptionNumber, voucher, "");
    L.debug(logTag, "Validation response: " + response);
    return response;
  }

  @Override
  protected void onPostExecute(ValidationResponse response) {
    // A null callback or a null response means the result is dropped.
    if (response != null && callback != null) {
      callback.onValidated(response);
    }
  }
}
