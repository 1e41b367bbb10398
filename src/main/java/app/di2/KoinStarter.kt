/*
 * Creates a scope holder and loads every given module into its root scope first, then into its
 * cloud-message registry.
 */
package app.di2

class KoinStarter {
    val koinHolder = KoinScopeHolder()

    fun loadModules(modules: Iterable<xl.a_2>) {
        val rootScope = koinHolder.rootScope.a

        modules.forEach { module ->
            rootScope.q(module)
        }

        val cloudScope = koinHolder.cloudMessages

        modules.forEach { module ->
            cloudScope.loadModule(module)
        }
    }

    companion object {
        var logger: wl.b_2 = wl.a_2()
        val instance: KoinStarter? = null
    }
}
