package unnamed;

import java.util.Objects;

/**
 * Value holder where any field may be null; equals and hashCode cover all five fields.
 */
public final class SessionConfigs {
  public final Boolean sessionEnabled;
  public final Double sessionSamplingRate;
  public final Integer sessionRestartTimeout;
  public final Integer cacheDuration;
  public final Long cacheUpdatedTime;

  public SessionConfigs(Boolean bool, Double d, Integer num, Integer num2, Long l) {
    this.sessionEnabled = bool;
    this.sessionSamplingRate = d;
    this.sessionRestartTimeout = num;
    this.cacheDuration = num2;
    this.cacheUpdatedTime = l;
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
    // Stays 0 when cacheUpdatedTime is null, matching how the other null fields contribute 0.
    int i = 0;
    int j;
    if (this.sessionEnabled == null) {
      j = 0;
    } else {
      j = this.sessionEnabled.hashCode();
    }

    // Standard 31-multiplier fold over the fields in declaration order. With all fields null the
    // result is 0.
    int k = (j * 31 + (this.sessionSamplingRate == null ? 0 : this.sessionSamplingRate.hashCode())) * 31 + (this.sessionRestartTimeout == null ? 0 : this.sessionRestartTimeout.hashCode());
    int l;
    if (this.cacheDuration == null) {
      l = 0;
    } else {
      l = this.cacheDuration.hashCode();
    }

    // The trailing multiply by 31 leaves room for cacheUpdatedTime, added last.
    int i1 = (k * 31 + l) * 31;
    if (this.cacheUpdatedTime != null) {
      i = this.cacheUpdatedTime.hashCode();
    }

    return i1 + i;
  }

  @Override
  public final String toString() {
    return "SessionConfigs(sessionEnabled=" + this.sessionEnabled + ", sessionSamplingRate=" + this.sessionSamplingRate + ", sessionRestartTimeout=" + this.sessionRestartTimeout + ", cacheDuration=" + this.cacheDuration + ", cacheUpdatedTime=" + this.cacheUpdatedTime + ")";
  }
}
