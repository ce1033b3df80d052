package com.samsung.sta.mi.lang;

import java.util.Locale;

/**
 * A device language; two infos are equal when their locales are.
 */
public class LocaleInfo {
	public Locale mLocale;

	public LocaleInfo(Locale locale) {
		mLocale = locale;
	}

	@Override
	public boolean equals(Object o) {
		// A null mLocale makes equals and hashCode throw.
		return (o instanceof LocaleInfo) && mLocale.equals(((LocaleInfo) o).mLocale);
	}

	@Override
	public int hashCode() {
		return mLocale.hashCode();
	}

	@Override
	public String toString() {
		return mLocale.toString();
	}
}
