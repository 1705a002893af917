/*
 * Holds one customer's profile in tagged fields and derives two answers from it: whether the
 * person counts as a customer, and which Locale to use. The getters and setters read and write the
 * fields one to one. Language is the exception: it is stored as the integer languageID and turned
 * into a LangCodes value on each getLanguage call. isCustomer combines mainCountry with the
 * numeric customerType, and getLocale combines the language with mainCountry, so those fields must
 * be set before either method is called.
 */
package com.obnonia.challenge.app.model;

import com.obnonia.challenge.parser.JsonField;
import com.obnonia.challenge.parser.JsonObject;

import java.util.Locale;

@JsonObject("User")
public class User
{
    @JsonField("CustomerID")
    private int customerId;

    @JsonField("LastName")
    private String lastName;

    @JsonField("FirstName")
    private String firstName;

    @JsonField("CustomerType")
    private int customerType;

    @JsonField("CustomerStatus")
    private int customerStatus;

    @JsonField("IsValidatedCustomers")
    private boolean isValidatedCustomer;

    /**
     * Raw numeric language id. There is no enum-typed setter, so setLanguageID is the only way to
     * change what getLanguage and getLocale see.
     */
    @JsonField("LanguageID")
    private int languageID;

    @JsonField("MainAddress1")
    private String mainAddress1;

    /**
     * Filled from the MainAddress2 key but named mainStreet2, and its accessors follow the field
     * name, so look for getMainStreet2 rather than getMainAddress2.
     */
    @JsonField("MainAddress2")
    private String mainStreet2;

    @JsonField("MainCity")
    private String mainCity;

    @JsonField("MainState")
    private String mainState;

    @JsonField("MainZip")
    private String mainZip;

    /**
     * Country of the main address. isCustomer and getLocale both branch on this field, never on
     * mailCountry.
     */
    @JsonField("MainCountry")
    private CountryCodes mainCountry;

    @JsonField("MailAddress1")
    private String mailAddress1;

    @JsonField("MailAddress2")
    private String mailAddress2;

    @JsonField("MailCity")
    private String mailCity;

    @JsonField("MailState")
    private String mailState;

    @JsonField("MailZip")
    private String mailZip;

    @JsonField("MailCountry")
    private CountryCodes mailCountry;

    @JsonField("MobilePhone")
    private String mobilePhone;

    @JsonField("Email")
    private String email;

    @JsonField("LargeThumbnail")
    private String largeThumbnail;

    @JsonField("SmallThumbnail")
    private String smallThumbnail;

    @JsonField("fbid")
    private String fbid = null;

    public int getCustomerId()
    {
        return customerId;
    }

    public void setCustomerId(int customerId)
    {
        this.customerId = customerId;
    }

    public String getLastName()
    {
        return lastName;
    }

    public void setLastName(String lastName)
    {
        this.lastName = lastName;
    }

    public String getFirstName()
    {
        return firstName;
    }

    public void setFirstName(String firstName)
    {
        this.firstName = firstName;
    }

    public int getCustomerType()
    {
        return customerType;
    }

    public void setCustomerType(int customerType)
    {
        this.customerType = customerType;
    }

    public int getCustomerStatus()
    {
        return customerStatus;
    }

    public void setCustomerStatus(int customerStatus)
    {
        this.customerStatus = customerStatus;
    }

    public boolean isIsValidatedCustomer()
    {
        return isValidatedCustomer;
    }

    public void setIsValidatedCustomer(boolean isValidatedCustomer)
    {
        this.isValidatedCustomer = isValidatedCustomer;
    }

    public LangCodes getLanguage()
    {
        // Converted on every call rather than cached, so the result follows the current
        // languageID.
        return LangCodes.fromId(languageID);
    }

    public int getLanguageID()
    {
        return languageID;
    }

    public String getMainAddress1()
    {
        return mainAddress1;
    }

    public void setMainAddress1(String mainAddress1)
    {
        this.mainAddress1 = mainAddress1;
    }

    public String getMainStreet2()
    {
        return mainStreet2;
    }

    public void setMainStreet2(String mainStreet2)
    {
        this.mainStreet2 = mainStreet2;
    }

    public String getMainCity()
    {
        return mainCity;
    }

    public void setMainCity(String mainCity)
    {
        this.mainCity = mainCity;
    }

    public String getMainState()
    {
        return mainState;
    }

    public void setMainState(String mainState)
    {
        this.mainState = mainState;
    }

    public String getMainZip()
    {
        return mainZip;
    }

    public void setMainZip(String mainZip)
    {
        this.mainZip = mainZip;
    }

    public CountryCodes getMainCountry()
    {
        return mainCountry;
    }

    public void setMainCountry(CountryCodes mainCountry)
    {
        this.mainCountry = mainCountry;
    }

    public String getMailAddress1()
    {
        return mailAddress1;
    }

    public void setMailAddress1(String mailAddress1)
    {
        this.mailAddress1 = mailAddress1;
    }

    public String getMailAddress2()
    {
        return mailAddress2;
    }

    public void setMailAddress2(String mailAddress2)
    {
        this.mailAddress2 = mailAddress2;
    }

    public String getMailCity()
    {
        return mailCity;
    }

    public void setMailCity(String mailCity)
    {
        this.mailCity = mailCity;
    }

    public String getMailState()
    {
        return mailState;
    }

    public void setMailState(String mailState)
    {
        this.mailState = mailState;
    }

    public String getMailZip()
    {
        return mailZip;
    }

    public void setMailZip(String mailZip)
    {
        this.mailZip = mailZip;
    }

    public CountryCodes getMailCountry()
    {
        return mailCountry;
    }

    public void setMailCountry(CountryCodes mailCountry)
    {
        this.mailCountry = mailCountry;
    }

    public void setLanguageID(int languageID)
    {
        this.languageID = languageID;
    }

    public String getMobilePhone()
    {
        return mobilePhone;
    }

    public void setMobilePhone(String mobilePhone)
    {
        this.mobilePhone = mobilePhone;
    }

    public String getEmail()
    {
        return email;
    }

    public void setEmail(String email)
    {
        this.email = email;
    }

    public String getLargeThumbnail()
    {
        return largeThumbnail;
    }

    public void setLargeThumbnail(String largeThumbnail)
    {
        this.largeThumbnail = largeThumbnail;
    }

    public String getSmallThumbnail()
    {
        return smallThumbnail;
    }

    public void setSmallThumbnail(String smallThumbnail)
    {
        this.smallThumbnail = smallThumbnail;
    }

    /**
     * Checks if user is customer.
     *
     * @return returns true if user is customer
     */
    public boolean isCustomer()
    {
        // mainCountry must be non-null here, because switching on a null enum throws
        // NullPointerException instead of returning false. Every inner switch returns on all its
        // paths, so no country case falls through into the next one.
        switch (mainCountry)
        {
            // For example, customerType 8 gives true under US but false under CA, because CA
            // accepts only types 10 and 11.
            case US:
                switch (customerType)
                {
                    case 1:
                    case 3:
                    case 8:
                    case 10:
                    case 11:
                        return true;
                    default:
                        return false;
                }
            case CA:
                switch (customerType)
                {
                    case 10:
                    case 11:
                        return true;
                    default:
                        return false;
                }
            // UK, IE and GB fall through to one shared rule set; adding a case between them would
            // split that.
            case UK:
            case IE:
            case GB:
                switch (customerType)
                {
                    case 13:
                    case 14:
                    case 15:
                    case 17:
                        return true;
                    default:
                        return false;
                }
            // JA accepts 13 and 14, a subset of the UK group's list, so type 15 counts under GB
            // but not under JA.
            case JA:
                switch (customerType)
                {
                    case 13:
                    case 14:
                        return true;
                    default:
                        return false;
                }
            // DE, AT and NL share one rule. Type 17 is true for all three, while type 13 is false
            // here even though it passes under UK.
            case DE:
            case AT:
            case NL:
                switch (customerType)
                {
                    case 15:
                    case 17:
                        return true;
                    default:
                        return false;
                }
            // Any country without a case here is not treated as a customer, whatever its type.
            default:
                return false;
        }
    }

    public String getFbid()
    {
        return this.fbid;
    }

    public void setFbid(String fbid)
    {
        this.fbid = fbid;
    }

    /**
     * Returns Locale based on user language and country
     *
     * @return Locale
     */
    public Locale getLocale()
    {
        Locale locale;
        // Language is chosen first, and the country only refines English. For example, language FR
        // with mainCountry US still yields Locale.FRANCE.
        switch (getLanguage())
        {
            case EN:
                // Inside the English branch mainCountry must be non-null, since a null enum in
                // this switch throws NullPointerException.
                switch (getMainCountry())
                {
                    case US:
                        locale = Locale.US;
                        break;
                    case UK:
                    case IE:
                    case GB:
                        locale = Locale.UK;
                        break;
                    case CA:
                        locale = Locale.CANADA;
                        break;
                    case AT:
                    case DE:
                        // English speakers in German-speaking countries get the US locale
                        locale = Locale.US;
                        break;
                    // JA and every country not listed, such as NL, fall back to the JVM default
                    // locale, so English speakers there get whatever locale the host runs with.
                    case JA:
                    default:
                        locale = Locale.getDefault();
                        break;
                }
                break;
            case FR:
                locale = Locale.FRANCE;
                break;
            case DE:
                locale = Locale.GERMANY;
                break;
            case NL:
                // This locale has a language but no country part, so it implies no
                // country-specific formats. ES below works the same way.
                locale = new Locale("nl");
                break;
            case ES:
                locale = new Locale("es");
                break;
            default:
                // Any other language also uses the JVM default, which can differ between machines.
                locale = Locale.getDefault();
                break;
        }
        return locale;
    }
}
