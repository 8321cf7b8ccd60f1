package nl.lorreria.kijkdoos.cast.dlna

/** De UPnPError uit een SOAP-fout van de tv: [code] (bijv. 701) en de [description] van de tv. */
class SoapFault(val code: Int?, val description: String?)
