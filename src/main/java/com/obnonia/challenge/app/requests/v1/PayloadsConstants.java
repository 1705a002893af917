package com.obnonia.challenge.app.requests.v1;

/**
 * Field names and header values shared by the request classes, grouped by endpoint. The strings
 * are wire keys, so changing one changes what the server receives.
 */
public class PayloadsConstants {

    public static class Login {

        public static final String USERNAME = "UserName";
        public static final String PASSWORD = "Password";

        public static final String FACEBOOK_TOKEN = "fb_token";

        public static final String HEADER_NAME = "ChallengeMobileClientId";
        /**
         * Placeholder value kept as written; Common.HEADER_VALUE holds the same literal, so both
         * must change together.
         */
        public static final String HEADER_VALUE = "YOUR_MOBILE_CLIENT_ID";
    }

    public static class Challenge {

        /**
         * Same key text as ProjectTen and TimeLine CUSTOMERID; each copy is used on its own and
         * must be edited separately.
         */
        public static final String CUSTOMERID = "customerid";
        public static final String ENTRY_ID = "entryid";
        public static final String CATEGORY = "category";
        public static final String GOAL = "goal";
        public static final String I_WANT_IT = "i_want_it";
        public static final String START_DATE = "start_date";
        public static final String KIT = "kit";
    }

    public static class ChallengeOther {

        public static final String PROMOTER_ID = "PromoterID";
        public static final String LANGUAGE_ID = "Language";
    }

    public static class ProjectTen {

        public static class SubmitVideoId {

            public static final String CUSTOMERID = "customerid";
            public static final String ENTRYID = "entryid";
            public static final String CATEGORYID = "categoryid";
        }

        public static class Steps {

            public static final String STEP = "step";
            public static final String CUSTOMERID = "customerid";

        }
    }

    public static class Common {

        public static final String AUTHORIZATION = "Authorization";
        /**
         * Keeps its trailing space so a credential string can be appended directly after the
         * scheme name.
         */
        public static final String BASIC = "Basic ";

        public static final String HEADER_NAME = "ChallengeMobileClientId";
        public static final String HEADER_VALUE = "YOUR_MOBILE_CLIENT_ID";
    }

    public static class Products {

        public static final String COUNTRY_CODE = "countryCode";
        public static final String LANG_CODE = "langCode";
        public static final String ITEM_CODES = "itemCodes";
        public static final String WEB_OR_MOBILE = "webOrMobile";

    }

    public static class Recipes {

        /**
         * Case differs from the other customer id keys ("customerid"), so the keys are not
         * interchangeable.
         */
        public static final String CUSTOMER_ID = "CustomerID";
        public static final String SEARCH = "search";

    }

    public static class TimeLine {

        public static final String TYPE = "type";
        public static final String QUERY = "query";
        public static final String OFFSET = "offset";
        public static final String LIMIT = "limit";
        public static final String CUSTOMERID = "customerid";

        public static final String POST_DATE = "post_date";
        public static final String ACTIVE = "active";
        public static final String CONTENT = "content";

        public static final String POST_ID = "postid";

        public static final String NAME = "name";
        public static final String DESCRIPTION = "description";

        public static final String ENTRY_ID = "entryid";

        /**
         * The multipart part name under which the photo file is sent.
         */
        public static final String PHOTO = "userfile";

    }

    public static class CalculateOrders {

        public static final String WAREHOUSE_ID = "WarehouseID";
        public static final String CITY = "City";
        public static final String STATE = "State";
        public static final String ZIP = "Zip";
        public static final String COUNTRY = "Country";
        public static final String DETAILS = "Details";
        public static final String SHIPMETHOD_ID = "ShipMethodID";
        public static final String PRICE_TYPE = "PriceType";
        public static final String CURRENCY_CODE = "CurrencyCode";

    }

}
