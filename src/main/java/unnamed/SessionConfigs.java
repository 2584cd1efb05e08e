/*
 * Immutable value holding five nullable session settings; equals, hashCode and toString all cover
 * the same five fields in the same order, so two instances that compare equal also produce the
 * same hash, and any field may be null without breaking either method.
 */
package unnamed;

import java.util.Objects;

public final class SessionConfigs {
  /**
   * Each field is a boxed type, so each may be null, and every method below handles that case.
   */
  public final Boolean sessionEnabled;
  public final Double sessionSamplingRate;
  public final Integer sessionRestartTimeout;
  public final Integer cacheDuration;
  public final Long cacheUpdatedTime;

  public SessionConfigs(Boolean sessionEnabled, Double sessionSamplingRate, Integer sessionRestartTimeout, Integer cacheDuration, Long cacheUpdatedTime) {
    this.sessionEnabled = sessionEnabled;
    this.sessionSamplingRate = sessionSamplingRate;
    this.sessionRestartTimeout = sessionRestartTimeout;
    this.cacheDuration = cacheDuration;
    this.cacheUpdatedTime = cacheUpdatedTime;
  }

  @Override
  public final boolean equals(Object object) {
    if (this == object) {
      return true;
    }

    if (!(object instanceof SessionConfigs)) {
      return false;
    } else {
      SessionConfigs sessionConfigs = (SessionConfigs)object;

      // Each field is compared with Objects.equals, so two null fields count as equal; the first
      // mismatch returns false.
      if (!Objects.equals(this.sessionEnabled, sessionConfigs.sessionEnabled)) {
        return false;
      } else if (!Objects.equals(this.sessionSamplingRate, sessionConfigs.sessionSamplingRate)) {
        return false;
      } else if (!Objects.equals(this.sessionRestartTimeout, sessionConfigs.sessionRestartTimeout)) {
        return false;
      } else if (!Objects.equals(this.cacheDuration, sessionConfigs.cacheDuration)) {
        return false;
      } else {
        return Objects.equals(this.cacheUpdatedTime, sessionConfigs.cacheUpdatedTime);
      }
    }
  }

  @Override
  public final int hashCode() {
    // Starts at zero so that a null cacheUpdatedTime adds nothing to the final sum.
    int cacheUpdatedTimeHash = 0;
    int sessionEnabledHash;
    // A null field contributes 0 to the hash, matching how equals treats two nulls as equal.
    if (this.sessionEnabled == null) {
      sessionEnabledHash = 0;
    } else {
      sessionEnabledHash = this.sessionEnabled.hashCode();
    }

    // Folds the first three fields with the multiply-by-31 step: (a*31 + b)*31 + c.
    int firstThreeHash = (sessionEnabledHash * 31 + (this.sessionSamplingRate == null ? 0 : this.sessionSamplingRate.hashCode())) * 31 + (this.sessionRestartTimeout == null ? 0 : this.sessionRestartTimeout.hashCode());
    int cacheDurationHash;
    if (this.cacheDuration == null) {
      cacheDurationHash = 0;
    } else {
      cacheDurationHash = this.cacheDuration.hashCode();
    }

    // The trailing *31 makes room for the last field, so the result is
    // (((a*31+b)*31+c)*31+d)*31+e; with every field null this gives 0, and with only
    // cacheUpdatedTime = 5L it gives 5.
    int firstFourHash = (firstThreeHash * 31 + cacheDurationHash) * 31;
    if (this.cacheUpdatedTime != null) {
      cacheUpdatedTimeHash = this.cacheUpdatedTime.hashCode();
    }

    return firstFourHash + cacheUpdatedTimeHash;
  }

  @Override
  public final String toString() {
    // String concatenation prints a null field as the text null.
    return "SessionConfigs(sessionEnabled=" + this.sessionEnabled + ", sessionSamplingRate=" + this.sessionSamplingRate + ", sessionRestartTimeout=" + this.sessionRestartTimeout + ", cacheDuration=" + this.cacheDuration + ", cacheUpdatedTime=" + this.cacheUpdatedTime + ")";
  }
}
