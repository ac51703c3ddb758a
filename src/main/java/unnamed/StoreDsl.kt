/*
 * Wraps a ByteStringStore builder so callers set its value field through setValue, then call build
 * for the message.
 */
package unnamed

import com.google.protobuf.ByteString

class StoreDsl private constructor(private val builder: ByteStringStoreOuterClass.ByteStringStore.Builder) {
    fun build(): ByteStringStoreOuterClass.ByteStringStore = builder.build()

    fun setValue(value: ByteString) {
        builder.setValue(value)
    }

    companion object {
        /**
         * The DSL keeps this same builder object, so its edits also appear in the caller's
         * builder.
         */
        fun fromBuilder(builder: ByteStringStoreOuterClass.ByteStringStore.Builder): StoreDsl = StoreDsl(builder)
    }
}
