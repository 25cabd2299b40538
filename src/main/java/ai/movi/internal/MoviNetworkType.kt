package ai.movi.internal

/** Network type as reported to the native network monitor, by value. */
internal enum class MoviNetworkType(val value: Int) {
    NoConnection(0),
    Ethernet(1),
    Bluetooth(2),
    Mobile(3),
    MobileDUN(4),
    WIMAX(5),
    WiFi(6)
}
