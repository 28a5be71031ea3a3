package com.cydedor.web.login;

import com.cydedor.web.SessionManager;
import com.cydedor.web.UserDetail;

/**
 * STAND-IN sign-in: it checks no password and binds the given user to the caller's session.
 */
public class LoginServiceImpl implements LoginService {

    public void login(UserDetail userDetail) {
        SessionManager.setUserDetail(userDetail);
    }

    public void logout() {
        SessionManager.logout();
    }
}
