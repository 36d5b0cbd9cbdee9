package io.vallelin.utils.logging

import android.util.Log
import java.io.PrintWriter
import java.io.StringWriter
import java.util.Collections

/**
 * The SDK's logging facade: messages go to every planted [Tree]; with none planted nothing is logged.
 */
class XLog private constructor() {

    /** A place that logs go to. */
    abstract class Tree {

        internal val explicitTag = ThreadLocal<String>()

        internal open val tag: String?
            get() {
                val tag = explicitTag.get()
                if (tag != null) {
                    explicitTag.remove()
                }
                return tag
            }

        open fun v(message: String?, vararg args: Any?) = prepareLog(Log.VERBOSE, null, message, *args)
        open fun v(t: Throwable?, message: String?, vararg args: Any?) = prepareLog(Log.VERBOSE, t, message, *args)
        open fun v(t: Throwable?) = prepareLog(Log.VERBOSE, t, null)
        open fun d(message: String?, vararg args: Any?) = prepareLog(Log.DEBUG, null, message, *args)
        open fun d(t: Throwable?, message: String?, vararg args: Any?) = prepareLog(Log.DEBUG, t, message, *args)
        open fun d(t: Throwable?) = prepareLog(Log.DEBUG, t, null)
        open fun i(message: String?, vararg args: Any?) = prepareLog(Log.INFO, null, message, *args)
        open fun i(t: Throwable?, message: String?, vararg args: Any?) = prepareLog(Log.INFO, t, message, *args)
        open fun i(t: Throwable?) = prepareLog(Log.INFO, t, null)
        open fun w(message: String?, vararg args: Any?) = prepareLog(Log.WARN, null, message, *args)
        open fun w(t: Throwable?, message: String?, vararg args: Any?) = prepareLog(Log.WARN, t, message, *args)
        open fun w(t: Throwable?) = prepareLog(Log.WARN, t, null)
        open fun e(message: String?, vararg args: Any?) = prepareLog(Log.ERROR, null, message, *args)
        open fun e(t: Throwable?, message: String?, vararg args: Any?) = prepareLog(Log.ERROR, t, message, *args)
        open fun e(t: Throwable?) = prepareLog(Log.ERROR, t, null)

        protected open fun isLoggable(tag: String?, priority: Int) = true

        private fun prepareLog(priority: Int, t: Throwable?, message: String?, vararg args: Any?) {
            val tag = tag
            if (!isLoggable(tag, priority)) {
                return
            }
            var text = message
            if (text.isNullOrEmpty()) {
                if (t == null) {
                    return
                }
                text = stackTraceString(t)
            } else {
                if (args.isNotEmpty()) {
                    text = String.format(text, *args)
                }
                if (t != null) {
                    text += "\n" + stackTraceString(t)
                }
            }
            log(priority, tag, text, t)
        }

        private fun stackTraceString(t: Throwable): String {
            val sw = StringWriter(256)
            val pw = PrintWriter(sw, false)
            t.printStackTrace(pw)
            pw.flush()
            return sw.toString()
        }

        protected abstract fun log(priority: Int, tag: String?, message: String, t: Throwable?)
    }

    /** Logs to Android's log, tagged with the calling class. */
    open class DebugTree : Tree() {

        private val fqcnIgnore = listOf(XLog::class.java.name, Forest::class.java.name, Tree::class.java.name,
                DebugTree::class.java.name)

        override val tag: String?
            get() = super.tag ?: Throwable().stackTrace.first { it.className !in fqcnIgnore }.let {
                it.className.substringAfterLast('.').substringBefore('$').take(23)
            }

        override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
            Log.println(priority, tag ?: "XLog", message)
        }
    }

    /** Hands each call to every planted tree. */
    companion object Forest : Tree() {

        private val trees = ArrayList<Tree>()

        @Volatile
        private var treeArray = emptyArray<Tree>()

        @JvmStatic override fun v(message: String?, vararg args: Any?) = treeArray.forEach { it.v(message, *args) }
        @JvmStatic override fun v(t: Throwable?, message: String?, vararg args: Any?) = treeArray.forEach { it.v(t, message, *args) }
        @JvmStatic override fun v(t: Throwable?) = treeArray.forEach { it.v(t) }
        @JvmStatic override fun d(message: String?, vararg args: Any?) = treeArray.forEach { it.d(message, *args) }
        @JvmStatic override fun d(t: Throwable?, message: String?, vararg args: Any?) = treeArray.forEach { it.d(t, message, *args) }
        @JvmStatic override fun d(t: Throwable?) = treeArray.forEach { it.d(t) }
        @JvmStatic override fun i(message: String?, vararg args: Any?) = treeArray.forEach { it.i(message, *args) }
        @JvmStatic override fun i(t: Throwable?, message: String?, vararg args: Any?) = treeArray.forEach { it.i(t, message, *args) }
        @JvmStatic override fun i(t: Throwable?) = treeArray.forEach { it.i(t) }
        @JvmStatic override fun w(message: String?, vararg args: Any?) = treeArray.forEach { it.w(message, *args) }
        @JvmStatic override fun w(t: Throwable?, message: String?, vararg args: Any?) = treeArray.forEach { it.w(t, message, *args) }
        @JvmStatic override fun w(t: Throwable?) = treeArray.forEach { it.w(t) }
        @JvmStatic override fun e(message: String?, vararg args: Any?) = treeArray.forEach { it.e(message, *args) }
        @JvmStatic override fun e(t: Throwable?, message: String?, vararg args: Any?) = treeArray.forEach { it.e(t, message, *args) }
        @JvmStatic override fun e(t: Throwable?) = treeArray.forEach { it.e(t) }

        override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
            throw AssertionError()
        }

        @JvmStatic fun tag(tag: String): Tree {
            for (tree in treeArray) {
                tree.explicitTag.set(tag)
            }
            return this
        }

        @JvmStatic fun plant(tree: Tree) {
            require(tree !== this) { "Cannot plant XLog into itself." }
            synchronized(trees) {
                trees.add(tree)
                treeArray = trees.toTypedArray()
            }
        }

        @JvmStatic fun uproot(tree: Tree) {
            synchronized(trees) {
                require(trees.remove(tree)) { "Cannot uproot tree which is not planted: $tree" }
                treeArray = trees.toTypedArray()
            }
        }

        @JvmStatic fun uprootAll() {
            synchronized(trees) {
                trees.clear()
                treeArray = emptyArray()
            }
        }

        @JvmStatic fun forest(): List<Tree> = synchronized(trees) { Collections.unmodifiableList(trees.toList()) }

        @get:[JvmStatic JvmName("treeCount")]
        val treeCount get() = treeArray.size
    }
}
