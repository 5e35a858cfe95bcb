package com.alvevio.prefabricated.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alvevio.prefabricated.AppTestCase;
import com.alvevio.prefabricated.utils.UserKeeper;

import org.junit.Test;

public class SignInTest extends AppTestCase {

    @Test
    public void goodCredentialsStoreTheSessionAndOpenHome() {
        HomeActivity home = signIn("admin");
        assertEquals("prodadmin", UserKeeper.getInstance().getAccountType());
        assertTrue(UserKeeper.getInstance().getToken().length() > 0);
        assertTrue(home.findViewById(com.alvevio.prefabricated.R.id.main_content).isShown());
    }
}
