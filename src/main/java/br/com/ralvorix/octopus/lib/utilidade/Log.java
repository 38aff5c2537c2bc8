/*
 * Writes a message and an optional exception at INFO level to the java.util.logging logger named
 * after the given class, fetched anew on each call.
 */
package br.com.ralvorix.octopus.lib.utilidade;

import java.util.logging.Level;
import java.util.logging.Logger;

public class Log {
    
    private Log(){}
    
    /**
     * Objetivo: registrar informações no log
     * @param classe
     * @param mensagem
     * @param e 
     */
    public static void registraLog(Class classe, String mensagem, Exception e){
        Logger.getLogger(classe.getName()).log(Level.INFO, mensagem, e);
    }
}
