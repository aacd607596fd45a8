/*
 * Wraps a ByteStringStore protobuf builder so that setData calls change it until _build produces
 * the message.
 */
package unnamed

import com.google.protobuf.ByteString
import kotlin.jvm.JvmName

class ByteStringStoreKt {

  class Dsl private constructor(private val builder: ByteStringStoreOuterClass.ByteStringStore.Builder) {
    companion object {

      @PublishedApi
      internal fun _create(builder: ByteStringStoreOuterClass.ByteStringStore.Builder) : Dsl = Dsl(builder)
    }

    /**
     * Builds from the builder's current state, so setData calls made earlier are included.
     */
    @PublishedApi
    internal fun _build(): ByteStringStoreOuterClass.ByteStringStore = builder.build()

    @JvmName("setData")
    fun setData(data: ByteString) {
      builder.setData(data)
    }
  }
}
