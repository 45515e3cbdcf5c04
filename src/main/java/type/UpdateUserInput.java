/*
 * Builds a partial profile update in which every field has three states: not set, set to null, or
 * set to a value. The builder starts each field absent, each setter wraps its argument as a
 * defined Input, and build hands the whole builder to the constructor, which copies the Input
 * references. The marshaller then writes only defined fields, turning enums into their constant
 * names and the birth date into an AWSDate custom scalar. The accessors expose only raw values, so
 * they cannot tell an unset field from one set to null.
 */
package type;

import java.io.IOException;

import com.apollographql.apollo.api.Input;
import com.apollographql.apollo.api.InputFieldMarshaller;
import com.apollographql.apollo.api.InputFieldWriter;
import com.apollographql.apollo.api.InputType;

/**
 * GraphQL input UpdatePatientInput. Only the fields set on the builder are sent; the others are
 * left out, so the server keeps their values.
 */
public final class UpdateUserInput implements InputType {
  /**
   * Every field is an Input so that absence travels separately from the value. None is required,
   * and none is itself ever null, because the builder starts each one as absent.
   */
  private final Input<String> firstName;
  private final Input<String> lastName;
  private final Input<String> furiganaGivenName;
  private final Input<String> furiganaFamilyName;
  private final Input<String> dateOfBirth;
  private final Input<Gender> gender;
  private final Input<StartTherapyGroup> startTherapyGroup;
  private final Input<Double> userEnteredAhi;
  private final Input<SleepTestType> sleepTestType;
  private final Input<Boolean> coachingPushEnabled;
  private final Input<Boolean> coachingSmsEnabled;
  private final Input<Boolean> coachingEmailEnabled;
  private final Input<Boolean> cleaningPushEnabled;
  private final Input<Boolean> cleaningSmsEnabled;
  private final Input<Boolean> cleaningEmailEnabled;
  private final Input<String> pushToken;
  private final Input<AnalyticsMode> analyticsMode;
  private final Input<Boolean> marketingOptIn;
  private final Input<Boolean> shareDetailsWithProviderOptIn;

  /**
   * Takes the builder rather than nineteen arguments. Later setter calls on the same builder do
   * not change this instance, because each setter replaces its Input rather than changing it.
   */
  UpdateUserInput(Builder b) {
    firstName = b.firstName;
    lastName = b.lastName;
    furiganaGivenName = b.furiganaGivenName;
    furiganaFamilyName = b.furiganaFamilyName;
    dateOfBirth = b.dateOfBirth;
    gender = b.gender;
    startTherapyGroup = b.startTherapyGroup;
    userEnteredAhi = b.userEnteredAhi;
    sleepTestType = b.sleepTestType;
    coachingPushEnabled = b.coachingPushEnabled;
    coachingSmsEnabled = b.coachingSmsEnabled;
    coachingEmailEnabled = b.coachingEmailEnabled;
    cleaningPushEnabled = b.cleaningPushEnabled;
    cleaningSmsEnabled = b.cleaningSmsEnabled;
    cleaningEmailEnabled = b.cleaningEmailEnabled;
    pushToken = b.pushToken;
    analyticsMode = b.analyticsMode;
    marketingOptIn = b.marketingOptIn;
    shareDetailsWithProviderOptIn = b.shareDetailsWithProviderOptIn;
  }

  /**
   * These getters return null for a field that was never set as well as for one set to null. Look
   * at the builder calls, not these getters, to know what will be sent.
   */
  public String firstName() { return firstName.value; }
  public String lastName() { return lastName.value; }
  public String furiganaGivenName() { return furiganaGivenName.value; }
  public String furiganaFamilyName() { return furiganaFamilyName.value; }
  public String dateOfBirth() { return dateOfBirth.value; }
  public Gender gender() { return gender.value; }
  public StartTherapyGroup startTherapyGroup() { return startTherapyGroup.value; }
  public Double userEnteredAhi() { return userEnteredAhi.value; }
  public SleepTestType sleepTestType() { return sleepTestType.value; }
  public Boolean coachingPushEnabled() { return coachingPushEnabled.value; }
  public Boolean coachingSmsEnabled() { return coachingSmsEnabled.value; }
  public Boolean coachingEmailEnabled() { return coachingEmailEnabled.value; }
  public Boolean cleaningPushEnabled() { return cleaningPushEnabled.value; }
  public Boolean cleaningSmsEnabled() { return cleaningSmsEnabled.value; }
  public Boolean cleaningEmailEnabled() { return cleaningEmailEnabled.value; }
  public String pushToken() { return pushToken.value; }
  public AnalyticsMode analyticsMode() { return analyticsMode.value; }
  public Boolean marketingOptIn() { return marketingOptIn.value; }
  public Boolean shareDetailsWithProviderOptIn() { return shareDetailsWithProviderOptIn.value; }

  /**
   * A fresh builder has nothing set, so building it at once yields an input that writes no keys at
   * all.
   */
  public static Builder builder() {
    return new Builder();
  }

  @Override
  public InputFieldMarshaller marshaller() {
    return new InputFieldMarshaller() {
      @Override
      public void marshal(InputFieldWriter writer) throws IOException {
        // Each line is guarded by defined, so only set fields appear, in the order of this list.
        // Example: builder().firstName("A").gender(null).build() writes firstName as A and gender
        // as null, and nothing else.
        if (firstName.defined) writer.writeString("firstName", firstName.value);
        if (lastName.defined) writer.writeString("lastName", lastName.value);
        if (furiganaGivenName.defined) writer.writeString("furiganaGivenName", furiganaGivenName.value);
        if (furiganaFamilyName.defined) writer.writeString("furiganaFamilyName", furiganaFamilyName.value);
        // The birth date travels as a string tagged AWSDATE, which CustomType maps to String. It
        // is passed on without any format check here.
        if (dateOfBirth.defined) writer.writeCustom("dateOfBirth", CustomType.AWSDATE, dateOfBirth.value);
        // The ternary keeps an explicit null as null instead of calling name() on it, so clearing
        // an enum field sends null rather than throwing.
        if (gender.defined) writer.writeString("gender", gender.value != null ? gender.value.name() : null);
        if (startTherapyGroup.defined) writer.writeString("startTherapyGroup", startTherapyGroup.value != null ? startTherapyGroup.value.name() : null);
        // An explicit null is handed to writeDouble as null, the same way the Boolean fields below
        // pass their nulls to writeBoolean.
        if (userEnteredAhi.defined) writer.writeDouble("userEnteredAhi", userEnteredAhi.value);
        if (sleepTestType.defined) writer.writeString("sleepTestType", sleepTestType.value != null ? sleepTestType.value.name() : null);
        if (coachingPushEnabled.defined) writer.writeBoolean("coachingPushEnabled", coachingPushEnabled.value);
        if (coachingSmsEnabled.defined) writer.writeBoolean("coachingSmsEnabled", coachingSmsEnabled.value);
        if (coachingEmailEnabled.defined) writer.writeBoolean("coachingEmailEnabled", coachingEmailEnabled.value);
        if (cleaningPushEnabled.defined) writer.writeBoolean("cleaningPushEnabled", cleaningPushEnabled.value);
        if (cleaningSmsEnabled.defined) writer.writeBoolean("cleaningSmsEnabled", cleaningSmsEnabled.value);
        if (cleaningEmailEnabled.defined) writer.writeBoolean("cleaningEmailEnabled", cleaningEmailEnabled.value);
        // Setting pushToken to null sends an explicit null, just as for the name fields.
        if (pushToken.defined) writer.writeString("pushToken", pushToken.value);
        if (analyticsMode.defined) writer.writeString("analyticsMode", analyticsMode.value != null ? analyticsMode.value.name() : null);
        if (marketingOptIn.defined) writer.writeBoolean("marketingOptIn", marketingOptIn.value);
        if (shareDetailsWithProviderOptIn.defined) writer.writeBoolean("shareDetailsWithProviderOptIn", shareDetailsWithProviderOptIn.value);
      }
    };
  }

  /**
   * Mutable and reusable: each setter returns the same builder, and the last call for a field
   * wins.
   */
  public static final class Builder {
    /**
     * Input.absent() marks a field as never set, and the marshaller skips such fields.
     */
    private Input<String> firstName = Input.absent();
    private Input<String> lastName = Input.absent();
    private Input<String> furiganaGivenName = Input.absent();
    private Input<String> furiganaFamilyName = Input.absent();
    private Input<String> dateOfBirth = Input.absent();
    private Input<Gender> gender = Input.absent();
    private Input<StartTherapyGroup> startTherapyGroup = Input.absent();
    private Input<Double> userEnteredAhi = Input.absent();
    private Input<SleepTestType> sleepTestType = Input.absent();
    private Input<Boolean> coachingPushEnabled = Input.absent();
    private Input<Boolean> coachingSmsEnabled = Input.absent();
    private Input<Boolean> coachingEmailEnabled = Input.absent();
    private Input<Boolean> cleaningPushEnabled = Input.absent();
    private Input<Boolean> cleaningSmsEnabled = Input.absent();
    private Input<Boolean> cleaningEmailEnabled = Input.absent();
    private Input<String> pushToken = Input.absent();
    private Input<AnalyticsMode> analyticsMode = Input.absent();
    private Input<Boolean> marketingOptIn = Input.absent();
    private Input<Boolean> shareDetailsWithProviderOptIn = Input.absent();

    Builder() {
    }

    /**
     * fromNullable makes the field defined even when v is null, which is how a caller asks for the
     * field to be sent as null.
     */
    public Builder firstName(String v) { firstName = Input.fromNullable(v); return this; }
    public Builder lastName(String v) { lastName = Input.fromNullable(v); return this; }
    public Builder furiganaGivenName(String v) { furiganaGivenName = Input.fromNullable(v); return this; }
    public Builder furiganaFamilyName(String v) { furiganaFamilyName = Input.fromNullable(v); return this; }
    /**
     * Expected as AWSDate text, but the builder stores it unchecked.
     */
    public Builder dateOfBirth(String v) { dateOfBirth = Input.fromNullable(v); return this; }
    public Builder gender(Gender v) { gender = Input.fromNullable(v); return this; }
    public Builder startTherapyGroup(StartTherapyGroup v) { startTherapyGroup = Input.fromNullable(v); return this; }
    /**
     * Boxed, so null can be passed and is then sent as an explicit null.
     */
    public Builder userEnteredAhi(Double v) { userEnteredAhi = Input.fromNullable(v); return this; }
    public Builder sleepTestType(SleepTestType v) { sleepTestType = Input.fromNullable(v); return this; }
    public Builder coachingPushEnabled(Boolean v) { coachingPushEnabled = Input.fromNullable(v); return this; }
    public Builder coachingSmsEnabled(Boolean v) { coachingSmsEnabled = Input.fromNullable(v); return this; }
    public Builder coachingEmailEnabled(Boolean v) { coachingEmailEnabled = Input.fromNullable(v); return this; }
    public Builder cleaningPushEnabled(Boolean v) { cleaningPushEnabled = Input.fromNullable(v); return this; }
    public Builder cleaningSmsEnabled(Boolean v) { cleaningSmsEnabled = Input.fromNullable(v); return this; }
    public Builder cleaningEmailEnabled(Boolean v) { cleaningEmailEnabled = Input.fromNullable(v); return this; }
    public Builder pushToken(String v) { pushToken = Input.fromNullable(v); return this; }
    public Builder analyticsMode(AnalyticsMode v) { analyticsMode = Input.fromNullable(v); return this; }
    public Builder marketingOptIn(Boolean v) { marketingOptIn = Input.fromNullable(v); return this; }
    public Builder shareDetailsWithProviderOptIn(Boolean v) { shareDetailsWithProviderOptIn = Input.fromNullable(v); return this; }

    /**
     * No field is required, so build never throws.
     */
    public UpdateUserInput build() {
      return new UpdateUserInput(this);
    }
  }
}
