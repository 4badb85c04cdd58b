// Stand-in for the mapper that the data binding compiler generates: DataBindingUtil creates it by
// name, and it hands on the app's own mapper.
package androidx.databinding;

public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.ellalio.drawstylefoto.DataBinderMapperImpl());
    }
}
