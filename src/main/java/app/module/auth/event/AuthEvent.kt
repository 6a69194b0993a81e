package app.module.auth.event

/**
 * The one merchant-authentication event. type 0 moves the wizard on past step, 1 moves it back before step.
 * realName is the ID-card name step one submitted (the card holder of steps two and three); merName the
 * merchant name the server made of it (shown by step four).
 */
class AuthEvent(var type: Int, var step: Int) {
    var realName: String? = null
    var merName: String? = null

    val merchantName: String? get() = realName
    val stepFourName: String? get() = merName
}
