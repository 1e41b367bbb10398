/*
 * Holds a root scope and a module registry for cloud messages; root definitions are instantiated
 * on request, and only when the scope's flag d is set.
 */
package app.di2

import b2.g_2
import com.briribex.cloud.cloudmessage.ModuleRegistry
import java.util.concurrent.ConcurrentHashMap
import org.koin.core.definition.BeanDefinition
import org.koin.core.scope.Scope

class KoinScopeHolder {
    val cloudMessages = ModuleRegistry(17)

    init {
        // The map is created but not kept
        ConcurrentHashMap<Any, Any>()
    }

    val rootScope: Scope = Scope("-Root-", true, this)

    /**
     * Does nothing when d is false or the definition set is empty; otherwise each BeanDefinition
     * gets a new g_2 built from the scope.
     */
    fun instantiateRootDefinitions() {
        val scope = rootScope
        if (scope.d) {
            val definitions = scope.a.e as HashSet<*>
            if (!definitions.isEmpty()) {
                for (definition in definitions) {
                    (definition as BeanDefinition<*>).a(g_2(scope.e, scope))
                }
            }
        }
    }
}
