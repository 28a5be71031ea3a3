/*
 * Checks message lookup through the singleton ResourceManagerServer and bundle loading in
 * AclPropertyManager. Because the manager is a shared singleton, the after-hook restores its
 * default bundles and clears the session user, whose language the second half of the first test
 * depends on.
 */
package com.cydedor.resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cydedor.acl.AclPropertyManager;
import com.cydedor.web.SessionManager;
import com.cydedor.web.UserDetail;

import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;

public class ResourceManagerTest {

    @After
    public void unbind() {
        ResourceManagerServer.getInstance().setConfigs("messages");
        SessionManager.setSession(null);
    }

    @Test
    public void formatsMessagesInTheUsersLanguage() {
        ResourceManagerServer manager = ResourceManagerServer.getInstance();
        // With an explicit locale, the arguments are filled into the pattern. An unknown key comes
        // back unchanged as the result.
        assertEquals("Order does not exist: code=1",
                manager.getMessage(new Locale("en"), "error.notExist", new Object[] { "Order", "code=1" }));
        assertEquals("error.unknown", manager.getMessage("error.unknown", new String[0]));

        // Takes a comma-separated list of bundle names. Once a session user with a default
        // language is set, the overload without a locale uses that language.
        manager.setConfigs("testMessages, messages");
        SessionManager.setSession(new MockHttpSession());
        UserDetail user = new UserDetail();
        user.setDefaultLang(new Locale("zh"));
        SessionManager.setUserDetail(user);
        assertEquals("\u4f1a\u8bdd\u8d85\u65f6", manager.getMessage("error.sessionTimeout", new String[0]));
        // The expected text is English, even though the user's language is zh.
        assertEquals("A record already exists with x", manager.getMessage("error.alreadyExist2", new String[] { "x" }));
    }

    @Test
    public void aclPropertyManagerLoadsItsBundles() throws Exception {
        AclPropertyManager manager = AclPropertyManager.getInstance();
        manager.setConfigs("testMessages, messages");
        // setConfigs alone is not enough for the check below; afterPropertiesSet loads the named
        // bundles.
        manager.afterPropertiesSet();
        assertTrue(manager.isEntityAclable("Item"));
    }
}
