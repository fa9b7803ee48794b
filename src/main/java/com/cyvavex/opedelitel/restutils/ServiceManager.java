package com.cyvavex.opedelitel.restutils;

import android.content.Context;

import com.cyvavex.opedelitel.utils.MobileOperatorsHelper;

/**
 * Operator and country of a phone number, from the table in MobileOperatorsHelper.
 */
public class ServiceManager {

    public interface InfoListener {
        public void success(String operator, String address);

        public void failure();
    }

    /**
     * The country is the one whose dialing code starts the number, the operator the one whose code
     * follows it. A known country with no matching operator gives an empty operator; a number of
     * no listed country gives failure.
     */
    public static void getInfoNumber(InfoListener listener, Context context, String phone) {
        for (MobileOperatorsHelper.Country country : new MobileOperatorsHelper().getCountries()) {
            if (phone.startsWith(country.getCode())) {
                String rest = phone.substring(country.getCode().length());
                for (MobileOperatorsHelper.OperatorsMobile operator : country.getOperatorCodes()) {
                    for (Integer code : operator.getCodes()) {
                        if (rest.startsWith(code.toString())) {
                            listener.success(operator.getName(), country.getName());
                            return;
                        }
                    }
                }
                listener.success("", country.getName());
                return;
            }
        }
        listener.failure();
    }
}
