package shoot.karizma.com.shoot.fragment

import com.parse.GetCallback
import com.parse.ParseException
import shoot.karizma.com.shoot.ShootApplication
import shoot.karizma.com.shoot.model.UserModel

/**
 * [GetCallback] that stores the fetched user's info in [ShootApplication]
 */
object UserCallback : GetCallback<UserModel> {

    /**
     * Only a successful, non-null fetch replaces userModel. An error or a null result keeps the
     * previous value.
     */
    override fun done(`object`: UserModel?, e: ParseException?) {
        if (e == null) {
            if (`object` != null) {
                //keep the user's data in the application
                ShootApplication.userModel = `object`
            }
        }
    }
}
