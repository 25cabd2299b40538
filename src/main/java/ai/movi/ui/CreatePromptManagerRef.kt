/*
 * Wraps MoviUICore.createPromptManager as a four-argument function value, so a component can store
 * it as its native creation function. invoke passes all arguments unchanged to the receiver
 * through invokeCreate and returns the resulting long.
 */
package ai.movi.ui

import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

internal class CreatePromptManagerRef(private val receiver: MoviUICore) : Function4<Float, Float, Any, Float, Long> {
    override fun invoke(p1: Float, p2: Float, p3: Any, p4: Float): Long {
        return this.invokeCreate(p1, p2, p3, p4)
    }

    /**
     * UIComponent calls this with 0, 0, the view itself and the display density.
     */
    fun invokeCreate(p1: Float, p2: Float, p3: Any, p4: Float): Long
    {
        return this.receiver.createPromptManager(p1, p2, p3, p4)
    }

    val name: String
        get() = "createPromptManager"

    fun getOwner(): KDeclarationContainer {
        return Reflection.getOrCreateKotlinClass(MoviUICore::class.java)
    }

    fun getSignature(): String {
        return "createPromptManager\$MoviPlayerSDK_release(FFLjava/lang/Object;F)J"
    }
}
