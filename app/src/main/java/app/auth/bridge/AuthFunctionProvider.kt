package app.auth.bridge

import app.bridge.function.BaseFunctionRegister
import com.bratetia.bridge.api.IJSFunction

/**
 * Auth Function Provider
 * Registers user authentication related bridge functions
 */
class AuthFunctionProvider : BaseFunctionRegister() {
    
    override fun functionList(): MutableList<IJSFunction<*>> {
        val functions = ArrayList<IJSFunction<*>>()
        
        // getUserInfo: Get user info
        functions.add(GetUserInfoFunction)
        
        // login: User login
        functions.add(LoginFunction())
        
        // logout: User logout
        functions.add(LogoutFunction())
        
        return functions
    }
}
