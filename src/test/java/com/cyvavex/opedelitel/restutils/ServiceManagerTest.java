/*
 * Checks that ServiceManager.getInfoNumber names a number's country by its dialing code and its
 * operator by the digits after it, and reports the result through a listener.
 */
package com.cyvavex.opedelitel.restutils;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class ServiceManagerTest {

    private static String info(String phone) {
        StringBuilder answer = new StringBuilder();
        // The answer is read as soon as this call returns, so the listener must be called
        // synchronously; success is recorded as operator|country and failure as the word failure.
        ServiceManager.getInfoNumber(new ServiceManager.InfoListener() {
            @Override
            public void success(String operator, String address) {
                answer.append(operator).append('|').append(address);
            }

            @Override
            public void failure() {
                answer.append("failure");
            }
        }, null, phone);
        return answer.toString();
    }

    @Test
    public void countryByDialingCodeThenOperatorByTheCodeAfterIt() {
        assertEquals("Afghan Wireless Communication Corporation|Afghanistan", info("+93701234567"));
        assertEquals("TDCA|Afghanistan", info("+93791234567"));
        assertEquals("|Albania", info("+35560000000"));
        assertEquals("failure", info("+79161234567"));
    }
}
