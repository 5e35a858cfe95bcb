/*
 * Stand-in for the base library's logout event: posted on EventBus when the session is gone and
 * the user must sign in again. It carries no data.
 */
package flexible.xd.android_base.model.event;

public class LoginEvent {
}
