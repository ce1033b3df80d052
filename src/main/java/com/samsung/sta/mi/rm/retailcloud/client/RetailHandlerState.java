/*
 * Defines the states of a retail sync handler, where each constant hard-codes its next() and
 * previous() neighbours, so declaration order plays no part in transitions. Following next() from
 * INITIAL runs CHECK_NEW_APK, CHECK_NEW_APK_SCRIPTED, REFRESH_EXPERIENCE, GET_RETAIL_EXPERIENCES,
 * SET_RETAIL_EXPERIENCES and GET_PARTNER_EXPERIENCES. From there it loops through
 * GET_CONTENT_LIST, SYNC_RETAIL_CONTENT, REFRESH_RETAIL_CONTENT and POST_REFRESH_RETAIL_CONTENT
 * back to GET_PARTNER_EXPERIENCES, a cycle next() alone never leaves. Entry states such as
 * UNINSTALL, FORCE_SYNC, DELAY_START, NOTIFICATION_HANDLER and the polling states restart at
 * CHECK_NEW_APK. IDLE returns null from both methods, so callers must handle null.
 */
package com.samsung.sta.mi.rm.retailcloud.client;

public enum RetailHandlerState {
    /**
     * previous() returns INITIAL itself; UNINSTALL, CANCEL_SYNC and FORCE_SYNC behave the same
     * way.
     */
    INITIAL {
        @Override
        RetailHandlerState next() {
            return RetailHandlerState.CHECK_NEW_APK;
        }

        @Override
        RetailHandlerState previous() {
            return this;
        }
    },

    UNINSTALL {
        @Override
        RetailHandlerState next() {
            return RetailHandlerState.CHECK_NEW_APK;
        }

        @Override
        RetailHandlerState previous() {
            return this;
        }
    },

    CHECK_NEW_APK {
        @Override
        RetailHandlerState next() {
            return RetailHandlerState.CHECK_NEW_APK_SCRIPTED;
        }

        @Override
        RetailHandlerState previous() {
            return RetailHandlerState.INITIAL;
        }
    },

    /**
     * CHECK_NEW_APK_SCRIPTED, REFRESH_EXPERIENCE and REFRESH_MISSING_EXPERIENCE all step back
     * straight to INITIAL, not to the state before them.
     */
    CHECK_NEW_APK_SCRIPTED {
        @Override
        RetailHandlerState next() {
            return RetailHandlerState.REFRESH_EXPERIENCE;
        }

        @Override
        RetailHandlerState previous() {
            return RetailHandlerState.INITIAL;
        }
    },

    REFRESH_EXPERIENCE {
        @Override
        RetailHandlerState next() {
            return RetailHandlerState.GET_RETAIL_EXPERIENCES;
        }

        @Override
        RetailHandlerState previous() {
            return RetailHandlerState.INITIAL;
        }
    },

    /**
     * Not part of the main chain: it goes to SCHEDULE_POLLING, whose next() restarts at
     * CHECK_NEW_APK.
     */
    REFRESH_MISSING_EXPERIENCE {
        @Override
        RetailHandlerState next() {
            return RetailHandlerState.SCHEDULE_POLLING;
        }

        @Override
        RetailHandlerState previous() {
            return RetailHandlerState.INITIAL;
        }
    },

    /**
     * Delayed variants point both ways at their undelayed state, so a retry after the delay
     * resumes at GET_RETAIL_EXPERIENCES.
     */
    GET_RETAIL_EXPERIENCES_AFTER_DELAY {
        @Override
        RetailHandlerState next() {
            return RetailHandlerState.GET_RETAIL_EXPERIENCES;
        }

        @Override
        RetailHandlerState previous() {
            return RetailHandlerState.GET_RETAIL_EXPERIENCES;
        }
    },

    GET_RETAIL_EXPERIENCES {
        @Override
        RetailHandlerState next() {
            return RetailHandlerState.SET_RETAIL_EXPERIENCES;
        }

        @Override
        RetailHandlerState previous() {
            return RetailHandlerState.REFRESH_EXPERIENCE;
        }
    },

    /**
     * Cancelling leads through SWITCH_RETAIL_EXPERIENCES into SET_RETAIL_EXPERIENCES, skipping the
     * APK checks and the experience fetch.
     */
    CANCEL_SYNC {
        @Override
        RetailHandlerState next() {
            return RetailHandlerState.SWITCH_RETAIL_EXPERIENCES;
        }

        @Override
        RetailHandlerState previous() {
            return this;
        }
    },

    FORCE_SYNC {
        @Override
        RetailHandlerState next() {
            return RetailHandlerState.CHECK_NEW_APK;
        }

        @Override
        RetailHandlerState previous() {
            return this;
        }
    },

    SWITCH_RETAIL_EXPERIENCES {
        @Override
        RetailHandlerState next() {
            return RetailHandlerState.SET_RETAIL_EXPERIENCES;
        }

        @Override
        RetailHandlerState previous() {
            return RetailHandlerState.CHECK_NEW_APK;
        }
    },

    AUTO_SWITCH_RETAIL_EXPERIENCES {
        @Override
        RetailHandlerState next() {
            return RetailHandlerState.SET_RETAIL_EXPERIENCES;
        }

        @Override
        RetailHandlerState previous() {
            return RetailHandlerState.CHECK_NEW_APK;
        }
    },

    SET_RETAIL_EXPERIENCES {
        @Override
        RetailHandlerState next() {
            return RetailHandlerState.GET_PARTNER_EXPERIENCES;
        }

        @Override
        RetailHandlerState previous() {
            return RetailHandlerState.GET_RETAIL_EXPERIENCES;
        }
    },

    GET_PARTNER_EXPERIENCES {
        @Override
        RetailHandlerState next() {
            return RetailHandlerState.GET_CONTENT_LIST;
        }

        @Override
        RetailHandlerState previous() {
            return RetailHandlerState.SET_RETAIL_EXPERIENCES;
        }
    },

    GET_PARTNER_EXPERIENCES_AFTER_DELAY {
        @Override
        RetailHandlerState next() {
            return RetailHandlerState.GET_PARTNER_EXPERIENCES;
        }

        @Override
        RetailHandlerState previous() {
            return RetailHandlerState.GET_PARTNER_EXPERIENCES;
        }
    },

    GET_CONTENT_LIST {
        @Override
        RetailHandlerState next() {
            return RetailHandlerState.SYNC_RETAIL_CONTENT;
        }

        @Override
        RetailHandlerState previous() {
            return RetailHandlerState.GET_PARTNER_EXPERIENCES;
        }
    },

    GET_CONTENT_LIST_AFTER_DELAY {
        @Override
        RetailHandlerState next() {
            return RetailHandlerState.GET_CONTENT_LIST;
        }

        @Override
        RetailHandlerState previous() {
            return RetailHandlerState.GET_CONTENT_LIST;
        }
    },

    /**
     * Stepping back goes to GET_RETAIL_EXPERIENCES, skipping SET and the partner and content-list
     * steps.
     */
    SYNC_RETAIL_CONTENT {
        @Override
        RetailHandlerState next() {
            return RetailHandlerState.REFRESH_RETAIL_CONTENT;
        }

        @Override
        RetailHandlerState previous() {
            return RetailHandlerState.GET_RETAIL_EXPERIENCES;
        }
    },

    REFRESH_RETAIL_CONTENT {
        @Override
        RetailHandlerState next() {
            return RetailHandlerState.POST_REFRESH_RETAIL_CONTENT;
        }

        @Override
        RetailHandlerState previous() {
            return RetailHandlerState.SYNC_RETAIL_CONTENT;
        }
    },

    /**
     * Returning to GET_PARTNER_EXPERIENCES closes the five-state loop described above.
     */
    POST_REFRESH_RETAIL_CONTENT {
        @Override
        RetailHandlerState next() {
            return RetailHandlerState.GET_PARTNER_EXPERIENCES;
        }

        @Override
        RetailHandlerState previous() {
            return RetailHandlerState.REFRESH_RETAIL_CONTENT;
        }
    },

    SCHEDULE_POLLING {
        @Override
        RetailHandlerState next() {
            return RetailHandlerState.CHECK_NEW_APK;
        }

        @Override
        RetailHandlerState previous() {
            return RetailHandlerState.REFRESH_RETAIL_CONTENT;
        }
    },

    SCHEDULE_SHORT_POLLING {
        @Override
        RetailHandlerState next() {
            return RetailHandlerState.CHECK_NEW_APK;
        }

        @Override
        RetailHandlerState previous() {
            return RetailHandlerState.IDLE;
        }
    },

    DELAY_START {
        @Override
        RetailHandlerState next() {
            return RetailHandlerState.CHECK_NEW_APK;
        }

        @Override
        RetailHandlerState previous() {
            return RetailHandlerState.IDLE;
        }
    },

    NOTIFICATION_HANDLER {
        @Override
        RetailHandlerState next() {
            return RetailHandlerState.CHECK_NEW_APK;
        }

        @Override
        RetailHandlerState previous() {
            return RetailHandlerState.SCHEDULE_POLLING;
        }
    },

    /**
     * Terminal state: null from next() or previous() marks that no transition is defined.
     */
    IDLE {
        @Override
        RetailHandlerState next() {
            return null;
        }

        @Override
        RetailHandlerState previous() {
            return null;
        }
    };

    /**
     * Package-private, so only code in this package can step between states.
     */
    abstract RetailHandlerState next();

    abstract RetailHandlerState previous();
}
