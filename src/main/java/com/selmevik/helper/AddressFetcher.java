package com.selmevik.helper;

import android.location.Address;
import android.location.Geocoder;

import kotlin.text.StringsKt;

import java.util.List;

final class AddressFetcher<T, R> implements io.reactivex.functions.Function {
    final Double latitude;
    final Double longitude;

    AddressFetcher(Double latitude, Double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

   public final Address fetchAddress(Geocoder geocoder) {
            Address address = null;

            try {
                List<Address> addresses;
                if (geocoder != null) {
                    // A null coordinate is queried as 0.0.
                    double doubleLatitude = (latitude != null) ? latitude : 0.0;
                    double doubleLongitude = (longitude != null) ? longitude : 0.0;
                    addresses = geocoder.getFromLocation(doubleLatitude, doubleLongitude, 1);
                }else {
                    addresses = null;
                }
                if (addresses != null) {
                    // An empty list makes get(0) throw, which the catch passes on.
                    address = addresses.get(0);
                }

            } catch (Exception e) {
                throw rethrowUnchecked(e);
            }

            if(address == null){
                throw new RuntimeException();
            }

            StringBuilder stringsBuilder = new StringBuilder();

            // Join the address lines
            if (address.getMaxAddressLineIndex() > 0) {
                int addressLineCount = address.getMaxAddressLineIndex();
                for (int i = 0; i <= addressLineCount; i++) {
                    stringsBuilder.append(address.getAddressLine(i)).append(",").append("\n");
                }
            } else {
                stringsBuilder.append(address.getAddressLine(0));
            }

            // Cleanup
            String updatedAddrLine =  stringsBuilder.toString();
            // ",null" goes first so the comma before it is removed too; all three matches are
            // case-sensitive.
            updatedAddrLine = StringsKt.replace(updatedAddrLine, ",null", "", false);
            updatedAddrLine = StringsKt.replace(updatedAddrLine, "null", "", false);
            updatedAddrLine = StringsKt.replace(updatedAddrLine, "Unnamed", "", false);

            address.setAddressLine(0, updatedAddrLine);
            return address;
    }

    @Override
    public Object apply(Object o) {
        return fetchAddress((Geocoder) o);
    }

    // Lets the geocoder's checked exceptions pass through undeclared
    private static <E extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws E {
        // The cast is unchecked, so the original exception object is thrown as is.
        throw (E) thrown;
    }
}
