/*
 * Gathers standalone helpers: Koin scope lookups that turn a missing Application or Context into a
 * descriptive error, null checks that build messages from a class name, closing with suppressed
 * errors, mapping of Firebase multi-factor enrollments, and a set of coroutine start helpers. The
 * coroutine helpers form a chain. createCoroutineUnintercepted builds a Continuation<Unit> for a
 * suspend block, and interceptContinuation routes it through the context's interceptor when it is
 * a ContinuationImpl. The start functions then hand the result to dl.f_2.a and resume the
 * completion with any throwable raised while starting. The file-level Suppress lets the code reach
 * internal coroutine members.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package app.util

import android.app.Application
import android.content.Context
import android.os.Build
import android.text.TextUtils
import com.google.android.gms.internal.firebase_auth_api.zzwu
import com.google.firebase.auth.MultiFactorInfo
import com.google.firebase.auth.PhoneMultiFactorInfo
import io.reactivex.exceptions.ProtocolViolationException
import java.io.Closeable
import java.util.ArrayList
import java.util.Locale
import kotlin.coroutines.Continuation
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.jvm.internal.BaseContinuationImpl
import kotlin.coroutines.jvm.internal.ContinuationImpl
import kotlin.coroutines.jvm.internal.RestrictedContinuationImpl
import kotlin.coroutines.resumeWithException
import org.koin.android.error.MissingAndroidContextException
import org.koin.core.scope.Scope

/**
 * Throwable.addSuppressed throws IllegalArgumentException on self-suppression, so the identity
 * check skips the case where both are the same object.
 */
fun Throwable.addSuppressedException(exception: Throwable) {
    if (this !== exception) {
        addSuppressed(exception)
    }
}

/**
 * Any Exception from the Koin lookup is replaced with MissingAndroidContextException carrying
 * setup advice; resolveContext follows the same rule for Context.
 */
fun Scope.resolveApplication(): Application = try {
    get(Application::class)
} catch (e: Exception) {
    throw MissingAndroidContextException("Can't resolve Application instance. Please use androidContext() function in your KoinApplication configuration.")
}

fun Scope.resolveContext(): Context = try {
    get(Context::class)
} catch (e: Exception) {
    throw MissingAndroidContextException("Can't resolve Context instance. Please use androidContext() function in your KoinApplication configuration.")
}

/**
 * Throws when value is null and otherwise returns nothing; type only names the class in the
 * message, e.g. String::class.java gives "java.lang.String must be set".
 */
fun <T> requireSet(value: T?, type: Class<T>) {
    if (value == null) {
        throw IllegalStateException("${type.canonicalName} must be set")
    }
}

/**
 * Returns the receiver unchanged when it is non-null; on null, the template must hold exactly one
 * "%s" and argument must be a Class, e.g. "%s is null" with String::class.java throws
 * "java.lang.String is null".
 */
fun <T : Any?> T.checkNotNull(errorMessageTemplate: String, argument: Any?): T {
    if (this == null) {
        if (!errorMessageTemplate.contains("%s")) {
            throw IllegalArgumentException("errorMessageTemplate has no format specifiers")
        }
        // Equal first and last indexes mean a single "%s"; "%s %s" gives 0 and 3 and is rejected.
        if (errorMessageTemplate.indexOf("%s") != errorMessageTemplate.lastIndexOf("%s")) {
            throw IllegalArgumentException("errorMessageTemplate has more than one format specifier")
        }
        val dataClassTypeName = (argument as Class<*>).canonicalName
        throw NullPointerException(errorMessageTemplate.replace("%s", dataClassTypeName))
    } else {
        return this
    }
}

/**
 * A null receiver does nothing. Without lastError, a failure from close propagates; with one, the
 * close failure is attached to lastError and swallowed, so lastError remains the primary error.
 */
fun Closeable?.closeWithSuppressed(lastError: Throwable?) {
    if (this != null) {
        if (lastError == null) {
            close()
        } else {
            try {
                close()
            } catch (inner: Throwable) {
                lastError.addSuppressedException(inner)
            }
        }
    }
}

/**
 * When the suspend block is a BaseContinuationImpl, its own create builds the coroutine; otherwise
 * a two-step wrapper is made, restricted when the context is EmptyCoroutineContext and carrying
 * the context otherwise.
 */
fun <R, T> (suspend R.() -> T).createCoroutineUnintercepted(
    receiver: R,
    completion: Continuation<T>
): Continuation<Unit> {
    return if (this is BaseContinuationImpl)
        create(receiver, completion)
    else {
        val context = completion.context
        if (context === EmptyCoroutineContext)
            object : RestrictedContinuationImpl(completion as Continuation<Any?>) {
                private var label = 0

                // Label 0 checks the start result and runs the block with this wrapper as its
                // continuation; label 1 receives the block's result after a suspension and returns
                // it; any later call fails.
                override fun invokeSuspend(result: Result<Any?>): Any? =
                    when (label) {
                        0 -> {
                            label = 1
                            result.getOrThrow()
                            (this@createCoroutineUnintercepted as Function2<R, Continuation<Any?>, Any?>).invoke(receiver, this)
                        }
                        1 -> {
                            label = 2
                            result.getOrThrow()
                        }
                        else -> error("This coroutine had already completed")
                    }
            }
        else
            object : ContinuationImpl(completion as Continuation<Any?>, context) {
                private var label = 0

                override fun invokeSuspend(result: Result<Any?>): Any? =
                    when (label) {
                        0 -> {
                            label = 1
                            result.getOrThrow()
                            (this@createCoroutineUnintercepted as Function2<R, Continuation<Any?>, Any?>).invoke(receiver, this)
                        }
                        1 -> {
                            label = 2
                            result.getOrThrow()
                        }
                        else -> error("This coroutine had already completed")
                    }
            }
    }
}

/**
 * Creates an unintercepted coroutine without a receiver and with result type [T].
 *
 * @param completion the completion continuation for the coroutine.
 */
fun <T> (suspend () -> T).createCoroutineUnintercepted(completion: Continuation<T>): Continuation<Unit> {
    // Same construction as the receiver version, except that the block is invoked with only the
    // wrapper continuation.
    return if (this is BaseContinuationImpl)
        create(completion)
    else {
        val context = completion.context
        if (context === EmptyCoroutineContext)
            object : RestrictedContinuationImpl(completion as Continuation<Any?>) {
                private var label = 0

                override fun invokeSuspend(result: Result<Any?>): Any? =
                    when (label) {
                        0 -> {
                            label = 1
                            result.getOrThrow()
                            (this@createCoroutineUnintercepted as Function1<Continuation<Any?>, Any?>).invoke(this)
                        }
                        1 -> {
                            label = 2
                            result.getOrThrow()
                        }
                        else -> error("This coroutine had already completed")
                    }
            }
        else
            object : ContinuationImpl(completion as Continuation<Any?>, context) {
                private var label = 0

                override fun invokeSuspend(result: Result<Any?>): Any? =
                    when (label) {
                        0 -> {
                            label = 1
                            result.getOrThrow()
                            (this@createCoroutineUnintercepted as Function1<Continuation<Any?>, Any?>).invoke(this)
                        }
                        1 -> {
                            label = 2
                            result.getOrThrow()
                        }
                        else -> error("This coroutine had already completed")
                    }
            }
    }
}

/**
 * Only a ContinuationImpl is intercepted; any other continuation, such as the restricted wrapper,
 * is returned as is.
 */
fun <T> Continuation<T>.interceptContinuation(): Continuation<T> =
    ((this as? ContinuationImpl)?.intercepted() ?: this) as Continuation<T>

/**
 * Locale.ENGLISH keeps the lowercasing independent of the device locale, so "LGE" and "Samsung"
 * match "lge" and "samsung".
 */
fun isLgeOrSamsung(): Boolean {
    return Build.MANUFACTURER.toLowerCase(Locale.ENGLISH) == "lge" || Build.MANUFACTURER.toLowerCase(Locale.ENGLISH) == "samsung"
}

/**
 * At most five parameters are accepted; a sixth makes it throw before yl.a_2 is built.
 */
fun buildParameters(vararg parameters: Any?): yl.a_2 {
    if (parameters.size > 5) throw IllegalStateException(
        "Can't build DefinitionParameters for more than 5 arguments"
    )

    return yl.a_2(*parameters)
}

fun reportDuplicateSubscription(subscriberClass: Class<*>) {
    // Class.name is the binary name, so a nested class appears with a $ separator in the message.
    val className = subscriberClass.name
    ck.a_2.b(
        ProtocolViolationException(
            "It is not allowed to subscribe with a(n) $className multiple times. Please create a fresh instance of $className and subscribe that to the target source instead."
        )
    )
}

/**
 * Intercepts and starts the receiver continuation itself; completion is used only to report a
 * throwable raised while starting.
 */
@JvmName("startCoroutineSafely")
fun Continuation<Unit>.startCoroutine(completion: Continuation<*>) {
    try {
        dl.f_2.a(interceptContinuation(), Unit, null)
    } catch (await: Throwable) {
        (completion as Continuation<Any?>).resumeWithException(await)
    }
}

/**
 * Builds, intercepts and starts the block in one step; a failure in any of those resumes
 * completion with the exception instead of throwing it.
 */
fun <T> (suspend () -> T).startCoroutineWithCompletion(completion: Continuation<T>) {
    try {
        dl.f_2.a(createCoroutineUnintercepted(completion).interceptContinuation(), Unit, null)
    } catch (e: Throwable) {
        completion.resumeWithException(e)
    }
}

/**
 * Starts a coroutine with receiver type [R] and result type [T]; a failure while starting it
 * is passed to [completion].
 *
 * @param completion the completion continuation for the coroutine.
 */
@JvmName("startCoroutineWithReceiverSafely")
fun <R, T> (suspend R.() -> T).startCoroutine(
    receiver: R,
    completion: Continuation<T>,
    onCompletion: ((Throwable) -> Unit)? = null
) {
    try {
        // onCompletion is passed through to dl.f_2.a, while a throwable from creation or start
        // still goes to completion.
        dl.f_2.a(createCoroutineUnintercepted(receiver, completion).interceptContinuation(), Unit, onCompletion)
    } catch (e: Throwable) {
        completion.resumeWithException(e)
    }
}

fun List<zzwu?>?.toMultiFactorInfos(): MutableList<MultiFactorInfo> {
    // Null and empty input both give a new empty mutable list.
    if (this == null || isEmpty()) {
        return ArrayList()
    }

    val list: MutableList<MultiFactorInfo> = ArrayList()
    for (enrollment: zzwu? in this) {
        // Null entries, and entries whose a is null or empty, are skipped, so the result can be
        // shorter than the input.
        if (enrollment != null && !TextUtils.isEmpty(enrollment.a)) {
            // The factor is a phone second factor.
            val phoneNumber = enrollment.a
            com.google.android.gms.common.internal.i_2.f(phoneNumber)
            val phoneMultiFactorInfo: PhoneMultiFactorInfo =
                PhoneMultiFactorInfo(enrollment.b, enrollment.j, enrollment.k, phoneNumber)
            list.add(phoneMultiFactorInfo)
        }
    }
    return list
}
