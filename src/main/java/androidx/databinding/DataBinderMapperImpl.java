package androidx.databinding;

/** The app's mapper that DataBindingUtil loads: this module's layouts through com.lordato.view.DataBinderMapperImpl. */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.lordato.view.DataBinderMapperImpl());
  }
}
