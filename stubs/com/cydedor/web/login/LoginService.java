package com.cydedor.web.login;

import com.cydedor.web.UserDetail;

/**
 * STAND-IN for the application's sign-in service, which is not part of this framework. The session
 * filters let only its login URLs through (LoginServiceHttpInvoker, loginService.login).
 */
public interface LoginService {

    void login(UserDetail userDetail);

    void logout();
}
