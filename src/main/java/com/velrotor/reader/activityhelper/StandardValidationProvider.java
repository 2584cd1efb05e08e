/*
 * Sends a credential check to the server and turns the answer into a ValidationResponse. It fills
 * the url_validate_user template with the credentials and an extras string, parses the server's
 * reply as JSON, and reads the access flag, reason and message from it. When access is granted, it
 * stores the user id and id type on User and reinitializes every tracker. Network, I/O and JSON
 * failures are caught, logged and reported through a status and a localized message instead of
 * being thrown.
 */
package com.velrotor.reader.activityhelper;

import android.text.TextUtils;

import com.velrotor.reader.Application;
import com.velrotor.reader.R;
import com.velrotor.reader.base.network.URLHelper;
import com.velrotor.reader.base.utils.L;
import com.velrotor.reader.base.utils.Replace;
import com.velrotor.reader.base.utils.User;
import com.velrotor.reader.base.utils.Utils;
import com.velrotor.reader.base.utils.VolatileResources;
import com.velrotor.reader.utilities.AbstractTracker;
import com.velrotor.reader.utilities.TrackingUtilities;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.MissingFormatArgumentException;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class StandardValidationProvider implements ValidationProvider {
  /**
   * Uses ValidateUser's simple name, so lines logged here appear under the same tag as the task
   * that calls this provider.
   */
  private static final String logTag = ValidateUser.class.getSimpleName();

  @Override
  public ValidationResponse validate(String email, String password, String subscriptionNumber, String voucher, String madLibs) {
    StringBuilder errorMessage = new StringBuilder();
    VolatileResources volatileResources = Application.getVolatileResources();
    // Status stays NONE both on success and on a plain denial; only the catch blocks change it,
    // and result stays false whenever an exception occurs.
    ValidationResponse.ValidationStatus status = ValidationResponse.ValidationStatus.NONE;
    boolean result = false;
    String errorCode = null;
    Response response = null;
    try {
      madLibs = buildExtras(madLibs);
      Replace url = Replace.from(volatileResources.getString(R.string.url_validate_user));
      URLHelper.addDefaults(url);
      url.put("EMAIL", email);
      url.put("PASSWORD", password);
      url.put("SUBSCRIPTION", subscriptionNumber);
      url.put("VOUCHER", voucher);
      url.put("EXTRAS", madLibs);

      String stringUrl = url.build().toString();
      L.debug(logTag, "Validate with url: " + URLHelper.sanitizeUrl(stringUrl));
      response = URLHelper.getResponse(stringUrl, false);
      JSONObject xml = new JSONObject(response.k().o());

      // A missing or non-boolean access_granted throws JSONException and ends in the JSON_ERROR
      // branch, whereas a missing reason or message just becomes null.
      result = xml.getBoolean("access_granted");
      errorCode = getJsonString(xml, "reason");
      String message = getJsonString(xml, "message");
      if(message != null) {
        errorMessage.append(message);
      }
      // User data is stored whether or not access was granted.
      User.setUserData(xml.optJSONObject("user_data"));

      if (result) {
        // When the server omits them, the id type defaults to "client" and the id to "", the same
        // values isLoggedIn restores after clearing a login.
        String userIdType = xml.optString("user_id_type", "client");
        User.setUserIdType(userIdType);
        User.setUserId(xml.optString("user_id", ""));
        // Trackers are reinitialized only after the new id type and id are stored.
        for (AbstractTracker tracker : TrackingUtilities.instance.getTrackers()) {
          tracker.reinitialize();
        }
      }

    } catch (UnknownHostException | IllegalArgumentException e) {
      L.error(logTag, e.getMessage(), e);
      errorMessage.append(volatileResources.getString(R.string.network_error));
      status = ValidationResponse.ValidationStatus.NETWORK_ERROR;
    } catch (IOException e) {
      L.error(logTag, e.getMessage(), e);
      errorMessage.append(volatileResources.getString(R.string.error_logging_in));
      status = ValidationResponse.ValidationStatus.IO_ERROR;
    } catch (JSONException e) {
      L.error(logTag, e.getMessage(), e);
      errorMessage.append(volatileResources.getString(R.string.error_parsing_xml_data));
      status = ValidationResponse.ValidationStatus.JSON_ERROR;
    } finally {
      // The response may still be null here if the request itself threw.
      Utils.closeQuietly(response);
    }

    return new ValidationResponse(result, errorMessage.toString(), errorCode, status);
  }

  /**
   * Returns null instead of throwing when the key is absent, and logs that at debug level.
   */
  private String getJsonString(JSONObject xml, String key) {
    try {
      return xml.getString(key);
    } catch (JSONException e) {
      L.debug(logTag, Application.getVolatileResources().getFormattedString(R.string.log_debug_invalid_json_identifier, new Object[]{key}));
      return null;
    }
  }

  /**
   * A non-empty url_validate_extra is used as a format with madLibs as its only argument; for
   * example, "&x=%s" with "abc" gives "&x=abc". A null madLibs, or a format that needs more
   * arguments, yields "".
   */
  protected String buildExtras(String madLibs) {
    VolatileResources volatileResources = Application.getVolatileResources();
    String extras = "";
    try {
      String extraFormatWithSubscription = volatileResources.getString(R.string.url_validate_extra);
      boolean hasSubscriptionFormat = !TextUtils.isEmpty(extraFormatWithSubscription);

      if (madLibs != null) {
        if (hasSubscriptionFormat) {
          extras = String.format(extraFormatWithSubscription, madLibs);
        } else {
          extras = madLibs;
        }
      }
    } catch (MissingFormatArgumentException e) {
      L.errorMessage(logTag, "Missing format exception: " + e.getMessage());
    }
    return extras;
  }
}
