package unnamed

import com.google.protobuf.ByteString
import org.junit.Assert.assertEquals
import org.junit.Test

class StoreDslTest {
    @Test
    fun setValueReachesTheMessageAndTheBuilderHandedIn() {
        val builder = ByteStringStoreOuterClass.ByteStringStore.newBuilder()
        val dsl = StoreDsl.fromBuilder(builder)
        val value = ByteString.copyFromUtf8("stored")

        dsl.setValue(value)

        assertEquals(value, dsl.build().value)
        assertEquals(value, builder.value)
    }
}
